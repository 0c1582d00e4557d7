package com.km.drawonphotolib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.km.beforeaftercollages.R;
import com.km.drawonphotolib.brush.DefaultBrushStyle;
import com.km.drawonphotolib.brushstyles.BrushStyleListener;
import com.km.drawonphotolib.brushstyles.BrushStyles;
import com.km.drawonphotolib.settings.BrushSettings;

/**
 * The brush panel of the draw tool: a row of colour swatches, a size bar and the list of brush
 * styles, with a close button. The editor adds {@link #getView()} to its layout and calls
 * {@link #show()}. Every change is handed to the {@link BrushStyleListener} as a
 * {@link DefaultBrushStyle} holding colour, size, opacity, hardness, spacing and style; a colour
 * choice is also told to the {@link BrushSizeListener}, which stores it for the next panel.
 */
public class BrushSizePanel {

    /** Colours offered besides the one the panel opens with. */
    private static final int[] COLORS = {Color.RED, 0xffff9800, Color.YELLOW, Color.GREEN,
            Color.BLUE, 0xff9c27b0, Color.BLACK, Color.WHITE};
    /** The settings carry no style, so the last chosen one is kept under this key for the next panel. */
    private static final String STYLE_KEY = "drawonphoto_brush_style";

    public interface BrushSizeListener {
        void onColorChanged(BrushSizePanel panel, int color);

        void onPanelClosed(BrushSizePanel panel);
    }

    private final Context context;
    private final BrushSizeListener sizeListener;
    private final BrushStyleListener styleListener;
    private final View view;
    private final LinearLayout colorRow;
    private final LinearLayout styleRow;
    private final TextView sizeLabel;

    private int color;
    private int size = 15;
    private int alpha = 255;
    private int hardness = 50;
    private int spacing = 15;
    private int style;

    /**
     * @param color      the colour the panel opens with
     * @param showStyles whether the list of brush styles is shown
     * @param settings   the last chosen settings, or null for the defaults
     */
    public BrushSizePanel(Context context, int color, boolean showStyles, BrushSizeListener sizeListener,
                          BrushStyleListener styleListener, BrushSettings settings) {
        this.context = context;
        this.color = color;
        this.sizeListener = sizeListener;
        this.styleListener = styleListener;
        style = PreferenceManager.getDefaultSharedPreferences(context).getInt(STYLE_KEY, BrushStyles.DEFAULT_STYLE);
        if (settings != null) {
            size = settings.getSize();
            alpha = settings.getAlpha();
            hardness = settings.getHardness();
            spacing = settings.getSpacing();
        }
        view = LayoutInflater.from(context).inflate(R.layout.drawonphoto_brush_panel, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.setLayoutParams(params);
        view.setVisibility(View.GONE);
        colorRow = (LinearLayout) view.findViewById(R.id.drawonphoto_colors);
        styleRow = (LinearLayout) view.findViewById(R.id.drawonphoto_styles);
        sizeLabel = (TextView) view.findViewById(R.id.drawonphoto_size_label);

        view.findViewById(R.id.drawonphoto_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                if (BrushSizePanel.this.sizeListener != null)
                    BrushSizePanel.this.sizeListener.onPanelClosed(BrushSizePanel.this);
            }
        });

        SeekBar sizeBar = (SeekBar) view.findViewById(R.id.drawonphoto_size);
        sizeBar.setProgress(size);
        sizeLabel.setText(context.getString(R.string.drawonphoto_size, size));
        sizeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                size = Math.max(1, progress);
                sizeLabel.setText(BrushSizePanel.this.context.getString(R.string.drawonphoto_size, size));
                reportBrush();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        addSwatch(color);
        for (int c : COLORS)
            if (c != color)
                addSwatch(c);

        String[] names = context.getResources().getStringArray(R.array.drawonphoto_style_names);
        for (int i = 0; i < names.length; i++)
            addStyle(i, names[i]);
        view.findViewById(R.id.drawonphoto_styles_scroll).setVisibility(showStyles ? View.VISIBLE : View.GONE);
        markSelection();
    }

    private void addSwatch(final int swatchColor) {
        View swatch = new View(context);
        int side = dp(36);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(side, side);
        lp.setMargins(dp(4), 0, dp(4), 0);
        swatch.setLayoutParams(lp);
        swatch.setTag(swatchColor);
        swatch.setContentDescription(String.format("#%08x", swatchColor));
        swatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                color = swatchColor;
                markSelection();
                if (sizeListener != null)
                    sizeListener.onColorChanged(BrushSizePanel.this, color);
                reportBrush();
            }
        });
        colorRow.addView(swatch);
    }

    private void addStyle(final int itemStyle, String name) {
        TextView item = new TextView(context);
        item.setText(name);
        item.setTextColor(Color.WHITE);
        item.setGravity(Gravity.CENTER);
        item.setPadding(dp(10), dp(8), dp(10), dp(8));
        item.setTag(itemStyle);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                style = itemStyle;
                PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(STYLE_KEY, style).apply();
                markSelection();
                reportBrush();
            }
        });
        styleRow.addView(item);
    }

    /** Rings the chosen swatch and shades the chosen style. */
    private void markSelection() {
        for (int i = 0; i < colorRow.getChildCount(); i++) {
            View swatch = colorRow.getChildAt(i);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor((Integer) swatch.getTag());
            bg.setStroke(dp(swatch.getTag().equals(color) ? 3 : 1),
                    swatch.getTag().equals(color) ? Color.WHITE : Color.GRAY);
            swatch.setBackground(bg);
        }
        for (int i = 0; i < styleRow.getChildCount(); i++) {
            View item = styleRow.getChildAt(i);
            item.setBackgroundColor(item.getTag().equals(style) ? 0xff555555 : Color.TRANSPARENT);
        }
    }

    /** Hands the panel's current settings to the style listener. */
    private void reportBrush() {
        if (styleListener == null)
            return;
        DefaultBrushStyle brush = new DefaultBrushStyle();
        brush.setColor(color);
        brush.setSize(size);
        brush.setAlpha(alpha);
        brush.setHardness(hardness);
        brush.setSpacing(spacing);
        brush.setBrushStyle(style);
        styleListener.onBrushSelected(brush);
    }

    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    public View getView() {
        return view;
    }

    /** Shows the panel and hands its settings to the style listener, so the canvas draws with them. */
    public void show() {
        view.setVisibility(View.VISIBLE);
        reportBrush();
    }

    /**
     * The panel on screen in this panel's activity, whichever BrushSizePanel put it there, or null.
     * The editors build a new panel on every toggle and ask it about the one on screen.
     */
    private View shownPanel() {
        return ((Activity) context).findViewById(R.id.drawonphoto_panel);
    }

    /** Hides the panel on screen and takes it out of the layout it was added to. */
    public void hide() {
        View shown = shownPanel();
        if (shown == null)
            return;
        shown.setVisibility(View.GONE);
        ((ViewGroup) shown.getParent()).removeView(shown);
    }

    public boolean isShowing() {
        return shownPanel() != null;
    }
}
