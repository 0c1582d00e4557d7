/*
 * A custom Android view that draws a template background, an optional centred label bitmap,
 * tappable sticker placeholders at the template's slots, movable items (text, stickers, paths) and
 * freehand brush strokes. Touch input goes one of two ways. In freehand mode, each gesture builds
 * a brush object that is drawn live and moved to a finished list when the finger lifts; undo and
 * redo move strokes between two lists. Otherwise, a down on a visible placeholder is reported to
 * the click listener, and every other event goes to a TouchHandler, which calls back into hitTest,
 * reportItemTransform, transformItem and bringToFront. onDraw recomputes imageBounds on each frame
 * and builds the placeholders lazily, because mapping template points needs those bounds.
 */
package com.km.beforeaftercollages.path;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.km.beforeaftercollages.freecformcollage.util.CollageTextItem;
import com.km.beforeaftercollages.templates.Templates;
import com.km.beforeaftercollages.path.PathItem.Placement;
import com.km.beforeaftercollages.path.TouchHandler.TouchInfo;
import com.km.beforeaftercollages.path.TouchHandler.TouchTarget;
import com.km.beforeaftercollages.util.StickerItem;
import com.km.drawonphotolib.brushes.BlockBrush;
import com.km.drawonphotolib.brushes.BlurBrush;
import com.km.drawonphotolib.brushes.BrushStyleData;
import com.km.drawonphotolib.brushes.ChalkBrush;
import com.km.drawonphotolib.brushes.DecorBrush1;
import com.km.drawonphotolib.brushes.DecorBrush2;
import com.km.drawonphotolib.brushes.DecorBrush3;
import com.km.drawonphotolib.brushes.DottedBrush;
import com.km.drawonphotolib.brushes.DottedStroke;
import com.km.drawonphotolib.brushes.EmbossingStroke;
import com.km.drawonphotolib.brushes.GlitterBrush;
import com.km.drawonphotolib.brushes.HairBrush;
import com.km.drawonphotolib.brushes.ImageBrush;
import com.km.drawonphotolib.brushes.NormalBrush;
import com.km.drawonphotolib.brushes.NormalStroke;
import com.km.drawonphotolib.brushes.SoftBrush;
import com.km.drawonphotolib.brushes.TransparentStroke;
import com.km.drawonphotolib.brushes.TransparentWaterColorBrush;
import com.km.drawonphotolib.brushes.WaterColorBrush;
import com.km.drawonphotolib.brushstyles.BrushStyles;

import java.util.ArrayList;
import java.util.List;

public class StickerViewPath extends View implements TouchTarget {
	Context context;
	/**
	 * Movable content in draw order: later entries are drawn on top and are checked first in each
	 * hitTest pass. Holds CollageTextItem, StickerItem and PathItem objects appended by addItem.
	 */
	private ArrayList<Object> items = new ArrayList<Object>();
	/**
	 * The handler receives this view as its TouchTarget and drives the callback methods below.
	 */
	private TouchHandler touchHandler = new TouchHandler(this);
	/**
	 * Latest touch state, copied from the handler in bringToFront and transformItem; read only by
	 * drawTouchPoints.
	 */
	private TouchInfo touchInfo = new TouchInfo();
	private boolean showTouchPoints = true;
	/**
	 * Bit flags read by reportItemTransform. Value 2 chooses between the averaged scale and the
	 * separate X and Y scales handed to Placement. Value 1 sets the flag passed alongside the
	 * angle. The default of 1 gives the averaged scale with the angle flag on.
	 */
	private int stickerFlags = 1;
	private Paint paint = new Paint();
	private TapListener tapListener;
	/**
	 * The background's letterboxed rectangle in view coordinates, rewritten by every onDraw that
	 * has a background; mapBitmapPointToView reads it.
	 */
	public RectF imageBounds = new RectF();
	/**
	 * Placeholders built in onDraw, where index t matches template slot t; a locked placeholder is
	 * neither drawn nor clickable.
	 */
	public ArrayList<com.km.beforeaftercollages.collage.StickerItem> stickers = new ArrayList<com.km.beforeaftercollages.collage.StickerItem>();
	private Bitmap stickerBitmap;
	private Point viewSize;
	private int frameId;
	private int templateResId;
	/**
	 * Set once the placeholders are built, so later draws do not append them again.
	 */
	private boolean stickersLoaded = false;
	private ClickListener clickListener;

	public StickerViewPath(Context context) {
		this(context, null);
		this.context = context;
	}

	public StickerViewPath(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
	}

	private Bitmap backgroundBitmap;
	private Bitmap secondaryBitmap;
	private Rect drawRect;

	@SuppressLint("NewApi")
	public StickerViewPath(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		// Field initialisers have already run after super(), so this paint starts at brushSize 10
		// and Color.RED.
		strokePaint = new Paint();
		strokePaint.setStrokeWidth(brushSize);
		strokePaint.setAntiAlias(true);
		strokePaint.setDither(true);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setStrokeJoin(Paint.Join.ROUND);
		strokePaint.setStrokeCap(Paint.Cap.ROUND);
		strokePaint.setColor(drawColor);
		strokePath = new Path();
		redoStrokes = new ArrayList<BrushStyleData>();
		finishedStrokes.clear();
		// setLayerType exists from API 11, so older devices keep their default rendering.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
	}

	/**
	 * While a finger is down, draws green circles at up to two pointers with radius size * 40 (a
	 * size of 0.25 gives 10 px), and joins them with a line when two are present.
	 */
	private void drawTouchPoints(Canvas canvas) {
		if (touchInfo.isDown()) {
			paint.setColor(Color.GREEN);
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.STROKE);
			paint.setAntiAlias(true);
			float[] x = touchInfo.getXs();
			float[] y = touchInfo.getYs();
			float[] r = touchInfo.getSizes();
			int N = Math.min(touchInfo.getPointerCount(), 2);
			for (int i = 0; i < N; i++)
				canvas.drawCircle(x[i], y[i], r[i] * 20 * 2, paint);
			if (N == 2) {
				paint.setStrokeWidth(2);
				canvas.drawLine(x[0], y[0], x[1], y[1], paint);
			}
		}
	}

	@Override
	public void reportItemTransform(Object item, Placement placement) {
		if (item instanceof CollageTextItem) {
			CollageTextItem ai = (CollageTextItem) item;
			placement.set(ai.getCenterX(), ai.getCenterY(),
					(stickerFlags & 2) == 0,
					(ai.getScaleX() + ai.getScaleY()) * 0.5f,
					(stickerFlags & 2) != 0, ai.getScaleX(),
					ai.getScaleY(), (stickerFlags & 1) != 0,
					ai.getAngle());
		} else if (item instanceof StickerItem) {
			StickerItem ai = (StickerItem) item;
			placement.set(ai.getCenterX(), ai.getCenterY(),
					(stickerFlags & 2) == 0,
					(ai.getScaleX() + ai.getScaleY()) * 0.5f,
					(stickerFlags & 2) != 0, ai.getScaleX(),
					ai.getScaleY(), (stickerFlags & 1) != 0,
					ai.getRotation());
		} else if (item instanceof PathItem) {
			PathItem ai = (PathItem) item;
			placement.set(ai.getCenterX(), ai.getCenterY(),
					(stickerFlags & 2) == 0,
					(ai.getScaleX() + ai.getScaleY()) * 0.5f,
					(stickerFlags & 2) != 0, ai.getScaleX(),
					ai.getScaleY(), (stickerFlags & 1) != 0,
					ai.getAngle());
		} else {
			PathItem ai = (PathItem) item;
			placement.set(ai.getCenterX(), ai.getCenterY(),
					(stickerFlags & 2) == 0,
					(ai.getScaleX() + ai.getScaleY()) * 0.5f,
					(stickerFlags & 2) != 0, ai.getScaleX(),
					ai.getScaleY(), (stickerFlags & 1) != 0,
					ai.getAngle());
		}
	}

	@Override
	public Object hitTest(TouchInfo ti) {
		float x = ti.getX();
		float y = ti.getY();
		int i, n;
		// n keeps the size so the second and third passes can restart from the end.
		i = n = items.size();
		while (--i >= 0) {
			Object item = items.get(i);
			if (item instanceof CollageTextItem) {
				if (((CollageTextItem) item).containsPoint(x, y))
					return item;
			} else if (item instanceof StickerItem) {
				if (((StickerItem) item).containsPoint(x, y))
					return item;
			}
		}
		i = n;
		while (--i >= 0) {
			Object item = items.get(i);
			if (item instanceof PathItem) {
				if (((PathItem) item).isForeground())
					if (((PathItem) item).containsPoint(x, y))
						return item;
			}
		}
		i = n;
		while (--i >= 0) {
			Object item = items.get(i);
			if (item instanceof PathItem) {
				if (!((PathItem) item).isForeground())
					if (((PathItem) item).containsPoint(x, y))
						return item;
			}
		}
		return null;
	}

	@Override
	public void bringToFront(Object item, TouchInfo ti) {
		touchInfo.set(ti);
		if (item != null) {
			items.remove(item);
			items.add(item);
		}
		invalidate();
	}

	@Override
	public void notifyItemTapped(Object item, TouchInfo ti) {
		// Requires setOnTapListener to have been called; -1 is always passed as the count.
		tapListener.onTap(item, ti, -1);
	}

	@Override
	public boolean transformItem(Object item, Placement placement, TouchInfo ti) {
		touchInfo.set(ti);
		boolean result = false;
		if (item instanceof PathItem)
			result = ((PathItem) item).setPlacement(placement);
		else if (item instanceof StickerItem)
			result = ((StickerItem) item).setPlacement(placement);
		else
			result = ((DrawableItem) item).setPlacement(placement);
		if (result)
			invalidate();
		return result;
	}

	public void showSticker(int i) {
		// Makes the placeholder draw and respond to taps again. The list stays empty until onDraw
		// builds it, so an index is valid only after that draw.
		stickers.get(i).locked = false;
	}

	public void setStickerSource(int frameId, Bitmap stickerBitmap,
			Point viewSize, int templateResId) {
		this.frameId = frameId;
		this.stickerBitmap = stickerBitmap;
		this.viewSize = viewSize;
		this.templateResId = templateResId;

	}

	/**
	 * Draw the view - background image, items, stickers and brush strokes are
	 * drawn
	 * 
	 * 
	 * @param canvas
	 *            :The canvas on which the background will be drawn
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// n is read once and used by both item loops.
		int n = items.size();
		if (backgroundBitmap != null) {
			// Fits the bitmap to the view width, and falls back to the height when it would be too
			// tall. A 1000x500 bitmap in a 600x800 view gives height 300, top 250, left 0. A
			// 1000x2000 bitmap gives height 1200 > 800, so height 800, width 400, left 100, top 0.
			float aspectRatio = backgroundBitmap.getWidth() * 1f
					/ backgroundBitmap.getHeight();
			float height = getWidth() * 1f / aspectRatio;
			float width = getWidth();
			imageBounds.top = (getHeight() - height) / 2;
			imageBounds.left = 0;
			if (height > getHeight() * 1f) {
				height = getHeight();
				width = getHeight() * 1f * aspectRatio;
				imageBounds.left = (getWidth() - width) / 2;
				imageBounds.top = 0;
			}
			imageBounds.right = imageBounds.left + width;
			imageBounds.bottom = imageBounds.top + height;
			Rect rect = new Rect((int) imageBounds.left, (int) imageBounds.top,
					(int) (imageBounds.left + width),
					(int) (imageBounds.top + height));
			// Text items and background paths are drawn before the template bitmap, so they sit
			// beneath it and show only through its transparent areas.
			for (int i = 0; i < n; i++)
				if (items.get(i) instanceof CollageTextItem)
					((DrawableItem) items.get(i)).draw(canvas, rect);
				else if (items.get(i) instanceof PathItem) {
					if (!((PathItem) items.get(i)).isForeground())
						((PathItem) items.get(i)).draw(canvas);
				}
		}

		if (backgroundBitmap != null) {
			float aspectRatio = backgroundBitmap.getWidth() * 1f
					/ backgroundBitmap.getHeight();
			float height = getWidth() * 1f / aspectRatio;
			float width = getWidth();
			imageBounds.top = (getHeight() - height) / 2;
			imageBounds.left = 0;
			if (height > getHeight() * 1f) {

				height = getHeight();
				width = getHeight() * 1f * aspectRatio;

				imageBounds.left = (getWidth() - width) / 2;
				imageBounds.top = 0;

			}
			imageBounds.right = imageBounds.left + width;
			imageBounds.bottom = imageBounds.top + height;

			Rect rect = new Rect((int) imageBounds.left, (int) imageBounds.top,
					(int) (imageBounds.left + width),
					(int) (imageBounds.top + height));
			// From here on, the template, label, placeholders, foreground items and strokes are
			// all clipped to the image rectangle.
			canvas.clipRect(rect);
			canvas.drawBitmap(backgroundBitmap, null, rect, null);
			// The secondary bitmap (the template's label) is drawn over the template at the
			// template's scale, centred on it.
			if (secondaryBitmap != null) {
				// With a 600-wide rect and a 1000-wide template the scale is 0.6, so a 200x100
				// label is drawn 120x60; labelWidth and labelHeight are half-sizes.
				float labelScale = rect.width() * 1f / backgroundBitmap.getWidth();
				float labelWidth = secondaryBitmap.getWidth() * labelScale / 2f;
				float labelHeight = secondaryBitmap.getHeight() * labelScale / 2f;
				canvas.drawBitmap(secondaryBitmap, null, new RectF(rect.exactCenterX() - labelWidth,
						rect.exactCenterY() - labelHeight, rect.exactCenterX() + labelWidth,
						rect.exactCenterY() + labelHeight), null);
			}

			// DRAW STICKERS
			if (!frozen) {
				if (!stickersLoaded) {
					// Each row's first two values are taken as x and y in background-bitmap
					// pixels.
					float points[][] = Templates
							.pointsForTemplate(templateResId);
					// The before/after grids keep their slots in the grid table, in the same form.
					if (points == null)
						points = Templates.gridRectsForResource(templateResId);
					if (points != null) {
						for (int t = 0; t < points.length; t++) {
							float x = points[t][0];
							float y = points[t][1];
							// Uses the viewSize given to setStickerSource, not the current view
							// size.
							PointF newStickerPoint = mapBitmapPointToView(
									viewSize, x, y);
							com.km.beforeaftercollages.collage.StickerItem stickerItem = new com.km.beforeaftercollages.collage.StickerItem(
									stickerBitmap, newStickerPoint.x,
									newStickerPoint.y);
							// position holds the 1-based sticker position and count the number of
							// slots. position is the value passed to onStickerAction.
							stickerItem.position = t + 1 ;
							// Every placeholder carries the total slot count alongside its own
							// position.
							stickerItem.count = points.length;
							stickers.add(stickerItem);
						}
						// Set only when a table knows the template, so an unknown template is
						// looked up again on each draw.
						stickersLoaded = true;
					}
				}
				if (!frozen) {

					// Locked placeholders are skipped.
					for (int i = 0; i < stickers.size(); i++) {
						if (!stickers.get(i).locked) {
							stickers.get(i).draw(canvas);
						}
					}
				}
			}

		}

		// Foreground paths, text and sticker items are drawn over the template in list order.
		// Finished strokes follow, then the brush in progress, then strokePath, so the current
		// stroke stays on top.
		for (int i = 0; i < n; i++)
			if (items.get(i) instanceof CollageTextItem)
				((DrawableItem) items.get(i)).draw(canvas, drawRect);
			else if (items.get(i) instanceof PathItem) {
				if (((PathItem) items.get(i)).isForeground())
					((PathItem) items.get(i)).draw(canvas);
			} else if (items.get(i) instanceof StickerItem)
				((StickerItem) items.get(i)).draw(canvas);
		for (BrushStyleData stroke : finishedStrokes) {
			stroke.draw(canvas);
		}
		if (currentBrush != null)
			currentBrush.draw(canvas);
		canvas.drawPath(strokePath, strokePaint);
		// showTouchPoints is true from construction.
		if (showTouchPoints)
			drawTouchPoints(canvas);
	}

	// ///////////////////////////////////// Touching a sticker
	// ///////////////////////////////////////////

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (freeHandMode) {
			// getAction() is compared without masking, so only single-pointer down, move and up
			// match; any other action just redraws and is consumed.
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The brush type comes from brushStyle, copied in setDrawingObject. Each new brush
				// gets the stored colour and size, and some also take scale, param or a round cap.
				// A style not listed leaves currentBrush null, so the later move and up events of
				// that gesture are ignored.
				if (brushStyle == BrushStyles.NORMAL) {
					currentBrush = new NormalStroke();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);
				}else if (brushStyle == BrushStyles.TRANSPARENT) {
					currentBrush = new TransparentStroke();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);
				} else if (brushStyle == BrushStyles.DOTTED) {
					currentBrush = new DottedStroke();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);
				}else if (brushStyle == BrushStyles.EMBOSSING) {
					currentBrush = new EmbossingStroke();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);
				} else if (brushStyle == BrushStyles.HAIRBRUSH) {
					// These two brushes are sized to the view's current width and height.
					currentBrush = new HairBrush(getWidth(), getHeight());
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);

				} else if (brushStyle == BrushStyles.WATER_COLOR) {
					currentBrush = new WaterColorBrush(getWidth(), getHeight());
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);

				} else if (brushStyle == BrushStyles.TRANSPARENT_WATER_COLOR) {
					currentBrush = new TransparentWaterColorBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setScale(brushScale);
					currentBrush.onTouch(ev);

				} else if (brushStyle == BrushStyles.CHALK) {
					currentBrush = new ChalkBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);

				}else if (brushStyle == BrushStyles.BLOCK) {
					currentBrush = new BlockBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);

				}else if (brushStyle == BrushStyles.BRUSH_SOFT) {
					currentBrush = new SoftBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);

				}else if (brushStyle == BrushStyles.BRUSH_NORMAL) {
					currentBrush = new NormalBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);

				}else if (brushStyle == BrushStyles.BRUSH_DOTTED) {
					currentBrush = new DottedBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);

				}else if (brushStyle == BrushStyles.GLITTER) {
					currentBrush = new GlitterBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.onTouch(ev);

				} else if (brushStyle == BrushStyles.BRUSH_DECOR_1) {
					currentBrush = new DecorBrush1();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setParam(brushParam);
					currentBrush.onTouch(ev);
				}else if (brushStyle == BrushStyles.BRUSH_DECOR_2) {
					currentBrush = new DecorBrush2();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setParam(brushParam);
					currentBrush.onTouch(ev);
				} else if (brushStyle == BrushStyles.BRUSH_DECOR_3) {
					currentBrush = new DecorBrush3();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setParam(brushParam);
					currentBrush.onTouch(ev);

				} else if (brushStyle == BrushStyles.BK_IMAGE) {
					currentBrush = new ImageBrush();
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setParam(brushParam);
					currentBrush.onTouch(ev);

				} else if (brushStyle == BrushStyles.BRUSH_BLUR) {
					currentBrush = new BlurBrush(context);
					currentBrush.setColor(brushColor);
					currentBrush.setSize(brushSize);
					currentBrush.setParam(brushParam);
					currentBrush.setCap(Paint.Cap.ROUND);
					currentBrush.onTouch(ev);

				} 
				break;
			case MotionEvent.ACTION_MOVE:
				if (currentBrush != null)
					currentBrush.onTouch(ev);
				break;
			case MotionEvent.ACTION_UP:
				if (currentBrush != null) {
					// The finished stroke is queued before it receives the up event. It is the
					// same object, so the final point still reaches it. Clearing currentBrush
					// stops the live drawing.
					finishedStrokes.add(currentBrush);
					saved = false;
					currentBrush.onTouch(ev);
					currentBrush = null;
				}
				break;
			}
			invalidate();
			return true;
		} else {
			// A down is checked against placeholders in index order. The first unlocked one
			// containing the point sends its frame, 1-based position and template to the click
			// listener and consumes the event, so TouchHandler never sees that down. Requires
			// setOnButtonClickListener.
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {

				float rawX = ev.getX();
				float rawY = ev.getY();
				for (int i = 0; i < stickers.size(); i++) {
					com.km.beforeaftercollages.collage.StickerItem sticker = stickers.get(i);
					if (sticker != null) {
						if (sticker.containsPoint(rawX, rawY)) {
							if (!sticker.locked) {
								clickListener.onStickerAction(frameId,
										sticker.position, templateResId);
								return true;
							}
						}
					}
				}
			}

			// All other events go to TouchHandler, which calls back into hitTest and the transform
			// methods.
			return touchHandler.onTouchEvent(ev);
		}

	}

	public ArrayList<Object> getImages() {
		// Returns the live list, so changes made through it change what is drawn and hit-tested.
		return items;
	}

	public int getNumberOfRectInFrame() {
		// Zero until onDraw has built the placeholders.
		return stickers.size();
	}

	public void removeItem(Object item) {
		items.remove(item);
		invalidate();
	}

	public void addItem(Object item) {
		// Marks the view unsaved but does not redraw; loadLastItem and resetItemPlacement act on
		// the entry appended last.
		saved = false;
		items.add(item);
	}

	public void hideSticker(int i) {
		stickers.get(i).locked = true;
	}

	/**
	 * True means the placeholder is hidden and ignores taps.
	 */
	public boolean isStickerHidden(int i) {
		return stickers.get(i).locked;
	}

	public boolean hasDrawings() {
		// Placeholders and undone strokes in redoStrokes do not count.
		if (getImages().size() > 0 || finishedStrokes.size() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Cleared by addItem and by each finished stroke; set back only through setSaved.
	 */
	private boolean saved = false;
	public boolean frozen = false;

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
	}

	/**
	 * @param ctxt
	 *            : The context whose resources are required to access an
	 *            images
	 * @param rect
	 *            : Rectangle that defines the area occupied by the image
	 * @param path
	 *            : Path for the image, or null
	 */
	public void loadLastItem(Context ctxt, RectF rect, Path path) {
		// Acts on the last item, so items must not be empty. With a null rect, only a PathItem is
		// loaded and other types are left as they are. With a rect, the path is used only by a
		// PathItem, and any other type is loaded into the rect as a CollageTextItem.
		Resources resources = ctxt.getResources();
		int n = items.size();
		if (rect == null) {
			if (items.get(n - 1) instanceof PathItem)
				((PathItem) items.get(n - 1)).loadImage(resources);
		} else {
			if (path != null) {
				if (items.get(n - 1) instanceof PathItem)
					((PathItem) items.get(n - 1)).loadInPath(resources, rect, path);
				else
					((CollageTextItem) items.get(n - 1)).loadInRect(resources,
							rect);
			} else {
				if (items.get(n - 1) instanceof PathItem)
					((PathItem) items.get(n - 1)).loadInRect(resources, rect);
				else
					((CollageTextItem) items.get(n - 1)).loadInRect(resources,
							rect);
			}
		}
	}

	/**
	 * With lastAdded set, this acts on the last item added. Otherwise it finds the first item that
	 * is foreground or last in the list, and resets the item just before it (index 0 when it is
	 * the first). That item must be a StickerItem.
	 */
	public void resetItemPlacement(Context ctxt, boolean lastAdded, int[] offset) {
		// With items [stickerA, foregroundPath], the loop stops at i = 1 and resets stickerA at
		// index 0. The loop reacts only to PathItem and CollageTextItem entries, so a list ending
		// in a StickerItem with no foreground entry resets nothing.
		Resources resources = ctxt.getResources();
		int n = items.size();
		// The lastAdded branch reloads a PathItem's image or resets a StickerItem with the offset;
		// other types are ignored.
		if (lastAdded) {
			if (items.get(n - 1) instanceof PathItem)
				((PathItem) items.get(n - 1)).loadImage(resources);
			else if (items.get(n - 1) instanceof StickerItem) {
				((StickerItem) items.get(n - 1))
						.resetPlacement(resources, offset);
			}
		} else {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i) instanceof PathItem) {
					if (((PathItem) items.get(i)).isForeground()
							|| items.size() == (i + 1)) {
						int index = 0;
						if (i != 0) {
							index = i - 1;
						}
						((StickerItem) items.get(index)).resetPlacement(
								resources, offset);
						return;
					}

				} else if (items.get(i) instanceof CollageTextItem) {
					if (((CollageTextItem) items.get(i)).isForeground()
							|| items.size() == (i + 1)) {
						int index = 0;
						if (i != 0) {
							index = i - 1;
						}
						((StickerItem) items.get(index)).resetPlacement(
								resources, offset);
						return;
					}
				}
			}
		}
	}

	public void setBrushSize(int size) {
		// Applies to strokePaint and to brushes created after this call, until setDrawingObject
		// overwrites brushSize.
		brushSize = size;

		strokePaint.setStrokeWidth(size);
		invalidate();
	}

	public void setDrawColor(int color) {
		// Changes only strokePaint; freehand brushes take brushColor from setDrawingObject.
		drawColor = color;
		strokePaint.setColor(color);
		invalidate();
	}

	private int drawColor = Color.RED;
	private int brushSize = 10;
	private BrushStyleData currentBrush;
	/**
	 * Completed strokes in drawing order; undo takes from the end.
	 */
	private List<BrushStyleData> finishedStrokes = new ArrayList<BrushStyleData>();
	private boolean freeHandMode;
	public Paint strokePaint;
	public Path strokePath;
	/**
	 * Strokes removed by undo, with the most recent last, so redo restores them in reverse order.
	 */
	private ArrayList<BrushStyleData> redoStrokes;
	/**
	 * brushColor through brushStyle are copied from the template brush in setDrawingObject and
	 * read when each new stroke starts.
	 */
	private int brushColor;
	private int brushParam;
	private float brushScale;
	private int brushStyle;

	public Bitmap getBitmap() {
		return backgroundBitmap;
	}

	public int setBackgroundBitmap(Bitmap background) {
		// Always returns 0 and does not redraw; the next onDraw picks up the new bitmap.
		backgroundBitmap = background;

		return 0;
	}

	public int setSecondaryBitmap(Bitmap secondary) {
		secondaryBitmap = secondary;

		return 0;
	}

	public void setDrawingObject(Object item) {
		// item must be a BrushStyleData. Its settings are copied as a template for new strokes,
		// and currentBrush is then cleared. The object itself is never drawn or kept, and any
		// stroke in progress is dropped.
		currentBrush = ((BrushStyleData) item);
		brushColor = currentBrush.getColor();
		brushSize = currentBrush.getSize();
		brushScale = currentBrush.getScale();
		brushParam = currentBrush.getParam();
		brushStyle = currentBrush.getStyle();
		currentBrush = null;
	}

	public void undo() {
		// With strokes A, B, C, two undos leave finished [A] and redo [C, B]; one redo then gives
		// finished [A, B].
		if (finishedStrokes.size() > 0) {
			redoStrokes.add(finishedStrokes.remove(finishedStrokes.size() - 1));
			invalidate();
		}
	}

	public void redo() {
		if (redoStrokes.size() > 0) {
			finishedStrokes.add(redoStrokes.remove(redoStrokes.size() - 1));
			invalidate();
		}
	}

	public void setFreeHandDrawMode(boolean mode) {
		// Takes effect from the next touch event; does not redraw.
		freeHandMode = mode;
	}

	public static interface TapListener {
		/**
		 * notifyItemTapped always passes -1 as count.
		 */
		public void onTap(Object item, TouchInfo ti, int count);
	}

	public static interface ClickListener {
		/**
		 * position is the placeholder's 1-based slot number.
		 */
		public void onStickerAction(int frameId, int position, int templateResId);
	}

	public void setOnButtonClickListener(ClickListener clickListener) {
		this.clickListener = clickListener;

	}

	public void setOnTapListener(TapListener l) {
		tapListener = l;
	}

	/**
	 * Requires a background bitmap and a view size to be set, and imageBounds to be computed
	 * by onDraw.
	 */
	public PointF mapBitmapPointToView(final Point viewSize,
			final float templateX, final float templateY) {
		// With the 600x800 view and 1000x500 bitmap from onDraw (left 0, top 250), the x scale is
		// 600 / 1000 = 0.6 and the y scale is (800 - 500) / 500 = 0.6. Template point (500, 250)
		// maps to (300, 400), the view's centre. CenterX and CenterY first hold these scales, then
		// the final coordinates.
		PointF newPoint = new PointF();
		Bitmap background = getBitmap();

		float viewWidth = viewSize.x;
		float viewHeight = viewSize.y;
		// scale of the reference point against the bitmap size
		int h = background.getHeight();
		int w = background.getWidth();
		// The int cast truncates before the division. Example: view width 500, left 0, bitmap width
		// 1000 gives 0.5, so a template x of 600 maps to left + 300. The ratio comes from the
		// background bitmap, not the sticker bitmap.
		float CenterX = (int) (viewWidth - (imageBounds.left * 2)) * 1.0f / w;
		float CenterY = (int) (viewHeight - (imageBounds.top * 2)) * 1.0f / h;

		// positioning the stickers inside the image bounds
		CenterX = imageBounds.left + templateX * CenterX;
		CenterY = imageBounds.top + templateY * CenterY;

		newPoint.x = CenterX;
		newPoint.y = CenterY;
		return newPoint;
	}

}
