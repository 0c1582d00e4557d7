package com.km.beforeaftercollages.freecformcollage;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.km.beforeaftercollages.freecformcollage.util.CollageImageItem;
import com.km.beforeaftercollages.freecformcollage.util.touch.StickerOptionsTarget;
import com.km.beforeaftercollages.path.DrawableItem;
import com.km.beforeaftercollages.path.PathItem.Placement;
import com.km.beforeaftercollages.path.TouchHandler;
import com.km.beforeaftercollages.path.TouchHandler.TouchInfo;
import com.km.beforeaftercollages.path.TouchHandler.TouchTarget;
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

/**
 * The free collage canvas: a tiled texture with photos, stickers and text images over it, and
 * free-hand strokes over those. Items are dragged, pinch-scaled and turned through the path
 * editor's TouchHandler; a long press on an item is reported to the listener with this view as
 * the target of the item's options.
 */
public class StickerViewFreeCollage extends View implements TouchTarget, StickerOptionsTarget {

    /** While true (only during a capture), the outline of the touched item is not drawn. */
    public boolean captureMode = false;

    private ArrayList<Object> items = new ArrayList<Object>();
    private TouchHandler touchHandler = new TouchHandler(this);
    private TouchInfo touchInfo = new TouchInfo();
    private GestureDetector longPressDetector;
    private OnStickerLongPressListener longPressListener;
    private Bitmap texture;
    private Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean saved = false;

    private boolean freeHandMode;
    private BrushStyleData currentBrush;
    private ArrayList<BrushStyleData> finishedStrokes = new ArrayList<BrushStyleData>();
    private ArrayList<BrushStyleData> redoStrokes = new ArrayList<BrushStyleData>();
    private int brushStyle = BrushStyles.DEFAULT_STYLE;
    private int brushColor = Color.RED;
    private int brushSize = 10;
    private int brushAlpha = 255;
    private float brushScale = 1;
    private int brushParam;

    public StickerViewFreeCollage(Context context) {
        this(context, null);
    }

    public StickerViewFreeCollage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerViewFreeCollage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3);
        outlinePaint.setColor(0xff00ff00);
        longPressDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                touchInfo.set(e);
                Object item = hitTest(touchInfo);
                if (longPressListener != null) {
                    longPressListener.onStickerLongPress(item, StickerViewFreeCollage.this);
                }
            }
        });
        // Brushes such as the blur need a software layer.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    /**
     * Draws the texture from the top-left corner, the items in list order (the last on top), the
     * finished strokes and the stroke being drawn.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (texture != null) {
            canvas.drawBitmap(texture, 0, 0, null);
        }
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            ((DrawableItem) item).draw(canvas, null);
            if (!captureMode && item instanceof CollageImageItem
                    && ((CollageImageItem) item).isSelected()) {
                ((CollageImageItem) item).drawOutline(canvas, outlinePaint);
            }
        }
        for (BrushStyleData stroke : finishedStrokes) {
            stroke.draw(canvas);
        }
        if (currentBrush != null) {
            currentBrush.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (freeHandMode) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Each stroke gets a new brush of the chosen style with the chosen settings.
                    currentBrush = createBrush();
                    currentBrush.onTouch(ev);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (currentBrush != null) {
                        currentBrush.onTouch(ev);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (currentBrush != null) {
                        currentBrush.onTouch(ev);
                        finishedStrokes.add(currentBrush);
                        // A new stroke ends what undo had left to redo.
                        redoStrokes.clear();
                        saved = false;
                        currentBrush = null;
                    }
                    break;
            }
            invalidate();
            return true;
        }
        longPressDetector.onTouchEvent(ev);
        return touchHandler.onTouchEvent(ev);
    }

    private BrushStyleData createBrush() {
        BrushStyleData brush;
        switch (brushStyle) {
            case BrushStyles.TRANSPARENT:
                brush = new TransparentStroke();
                break;
            case BrushStyles.DOTTED:
                brush = new DottedStroke();
                break;
            case BrushStyles.EMBOSSING:
                brush = new EmbossingStroke();
                break;
            case BrushStyles.HAIRBRUSH:
                brush = new HairBrush(getWidth(), getHeight());
                break;
            case BrushStyles.WATER_COLOR:
                brush = new WaterColorBrush(getWidth(), getHeight());
                break;
            case BrushStyles.TRANSPARENT_WATER_COLOR:
                brush = new TransparentWaterColorBrush();
                break;
            case BrushStyles.CHALK:
                brush = new ChalkBrush();
                break;
            case BrushStyles.BLOCK:
                brush = new BlockBrush();
                break;
            case BrushStyles.BRUSH_SOFT:
                brush = new SoftBrush();
                break;
            case BrushStyles.BRUSH_NORMAL:
                brush = new NormalBrush();
                break;
            case BrushStyles.BRUSH_DOTTED:
                brush = new DottedBrush();
                break;
            case BrushStyles.GLITTER:
                brush = new GlitterBrush();
                break;
            case BrushStyles.BRUSH_DECOR_1:
                brush = new DecorBrush1();
                break;
            case BrushStyles.BRUSH_DECOR_2:
                brush = new DecorBrush2();
                break;
            case BrushStyles.BRUSH_DECOR_3:
                brush = new DecorBrush3();
                break;
            case BrushStyles.BK_IMAGE:
                brush = new ImageBrush();
                break;
            case BrushStyles.BRUSH_BLUR:
                brush = new BlurBrush(getContext());
                break;
            default:
                brush = new NormalStroke();
                break;
        }
        brush.setStyle(brushStyle);
        brush.setColor(brushColor);
        brush.setSize(brushSize);
        brush.setAlpha(brushAlpha);
        brush.setScale(brushScale);
        brush.setParam(brushParam);
        return brush;
    }

    @Override
    public Object hitTest(TouchInfo ti) {
        // From the end of the list, so the item drawn on top wins.
        for (int i = items.size() - 1; i >= 0; i--) {
            Object item = items.get(i);
            if (((CollageImageItem) item).containsPoint(ti.getX(), ti.getY())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public void reportItemTransform(Object item, Placement placement) {
        CollageImageItem imageItem = (CollageImageItem) item;
        placement.set(imageItem.getCenterX(), imageItem.getCenterY(), imageItem.isScalable(),
                (imageItem.getScaleX() + imageItem.getScaleY()) * 0.5f, false, imageItem.getScaleX(),
                imageItem.getScaleY(), imageItem.isRotatable(), imageItem.getAngle());
    }

    @Override
    public boolean transformItem(Object item, Placement placement, TouchInfo ti) {
        boolean result = ((DrawableItem) item).setPlacement(placement);
        if (result) {
            saved = false;
            invalidate();
        }
        return result;
    }

    /**
     * A touch on an item selects it and brings it on top; the end of the touch (null) clears the
     * selection.
     */
    @Override
    public void bringToFront(Object item, TouchInfo ti) {
        for (int i = 0; i < items.size(); i++) {
            ((CollageImageItem) items.get(i)).setSelected(items.get(i) == item);
        }
        if (item != null) {
            items.remove(item);
            items.add(item);
        }
        invalidate();
    }

    /**
     * A tap does nothing beyond the selection; the item's options come with a long press.
     */
    @Override
    public void notifyItemTapped(Object item, TouchInfo ti) {
    }

    public void setTexture(Bitmap texture) {
        this.texture = texture;
    }

    /**
     * Adds an item on top of the others. It is placed by layoutSticker or placeSticker.
     */
    public void addSticker(Object item) {
        saved = false;
        items.add(item);
        postInvalidate();
    }

    @Override
    public void removeSticker(Object item) {
        saved = false;
        items.remove(item);
        invalidate();
    }

    /**
     * Places the item added last: at random when rect is null, else fitted into rect.
     */
    public void layoutSticker(Context context, RectF rect) {
        Resources resources = context.getResources();
        CollageImageItem item = (CollageImageItem) items.get(items.size() - 1);
        if (rect == null) {
            item.load(resources, getWidth(), getHeight());
        } else {
            item.loadInRect(resources, rect);
        }
        postInvalidate();
    }

    /**
     * Places an item unscaled with its top-left corner at xy: the item added last when lastItem
     * is true, else the first one.
     */
    public void placeSticker(Context context, boolean lastItem, int[] xy) {
        CollageImageItem item = (CollageImageItem) items.get(lastItem ? items.size() - 1 : 0);
        item.placeAt(context.getResources(), xy);
        invalidate();
    }

    /**
     * Returns the live list; changes to it affect drawing and hit-testing directly.
     */
    public ArrayList<Object> getImages() {
        return items;
    }

    public void setDrawColor(int color) {
        brushColor = color;
        invalidate();
    }

    /**
     * Keeps the settings of the brush panel's object for the next strokes; the object itself is
     * never drawn.
     */
    public void setDrawingObject(Object drawingObject) {
        BrushStyleData settings = (BrushStyleData) drawingObject;
        brushStyle = settings.getStyle();
        brushColor = settings.getColor();
        brushSize = settings.getSize();
        brushAlpha = settings.getAlpha();
        brushScale = settings.getScale();
        brushParam = settings.getParam();
    }

    public void undo() {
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
        freeHandMode = mode;
    }

    /**
     * True when the canvas holds an item or a stroke.
     */
    public boolean hasChanges() {
        return items.size() > 0 || finishedStrokes.size() > 0;
    }

    /**
     * There is something to save when the canvas holds an item or a stroke; the bare texture is
     * not saved.
     */
    public boolean canSave() {
        return hasChanges();
    }

    public boolean isSaved() {
        return saved;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setOnStickerLongPressListener(OnStickerLongPressListener listener) {
        longPressListener = listener;
    }

    /**
     * Told of a long press; stickerObject is the item under it, or null over empty space.
     */
    public interface OnStickerLongPressListener {
        void onStickerLongPress(Object stickerObject, StickerOptionsTarget target);
    }
}
