package com.km.textartlib;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.km.beforeaftercollages.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Text tool of the editors. The user types a text and may pick a size and one of the app's fonts
 * (font_names, files in font_path); done renders it onto a transparent image just large enough
 * for it, saves that as a PNG in the app's files and returns its path under "textimgurl". Back
 * returns no result. The look (icons, backgrounds, the size bar, the tick on the chosen font)
 * comes from the TextArtExtras the caller passes; extras it does not pass keep the layout's
 * defaults.
 */
public class TextArtLibActivity extends AppCompatActivity implements View.OnClickListener {

    /** The smallest size the size bar gives, in sp; the bar starts at 48. */
    private static final int MIN_TEXT_SIZE_SP = 12;

    private EditText inputText;
    private SeekBar sizeBar;
    private LinearLayout fontList;
    private int tickImage = android.R.drawable.checkbox_on_background;
    /** The chosen font's index in font_path, or -1 for the default font. */
    private int chosenFont = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.textart_main);

        ImageView backButton = (ImageView) findViewById(R.id.textart_back);
        ImageView doneButton = (ImageView) findViewById(R.id.textart_done);
        inputText = (EditText) findViewById(R.id.textart_input);
        backButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);

        Intent intent = getIntent();
        int backIcon = intent.getIntExtra(TextArtExtras.EXTRA_BACK_BUTTON, 0);
        if (backIcon != 0) {
            backButton.setImageResource(backIcon);
        }
        int doneIcon = intent.getIntExtra(TextArtExtras.EXTRA_DONE_BUTTON, 0);
        if (doneIcon != 0) {
            doneButton.setImageResource(doneIcon);
        }
        // The template editor names the top bar, the free-form editor the tab background.
        int topBar = intent.getIntExtra(TextArtExtras.EXTRA_TOP_BAR,
                intent.getIntExtra(TextArtExtras.EXTRA_TAB_BACKGROUND, 0));
        if (topBar != 0) {
            findViewById(R.id.textart_top_bar).setBackgroundResource(topBar);
        }
        int mainBackground = intent.getIntExtra(TextArtExtras.EXTRA_MAIN_BACKGROUND, 0);
        if (mainBackground != 0) {
            findViewById(R.id.textart_root).setBackgroundResource(mainBackground);
        }
        int inputBackground = intent.getIntExtra(TextArtExtras.EXTRA_INPUT_FIELD_BACKGROUND, 0);
        if (inputBackground != 0) {
            inputText.setBackgroundResource(inputBackground);
        }

        sizeBar = (SeekBar) findViewById(R.id.textart_size);
        int thumb = intent.getIntExtra(TextArtExtras.EXTRA_SEEKBAR_THUMB, 0);
        if (thumb != 0) {
            sizeBar.setThumb(getDrawable(thumb));
        }
        int track = intent.getIntExtra(TextArtExtras.EXTRA_SEEKBAR_BACKGROUND, 0);
        if (track != 0) {
            sizeBar.setProgressDrawable(getDrawable(track));
        }
        int sizeBackground = intent.getIntExtra(TextArtExtras.EXTRA_FONT_SIZE_BACKGROUND, 0);
        if (sizeBackground != 0) {
            findViewById(R.id.textart_font_size).setBackgroundResource(sizeBackground);
        }
        tickImage = intent.getIntExtra(TextArtExtras.EXTRA_TICK_IMAGE, tickImage);
        addFonts();
    }

    /** One row a font, its name written in that font; a tap chooses it and moves the tick. */
    private void addFonts() {
        fontList = (LinearLayout) findViewById(R.id.textart_fonts);
        String[] names = getResources().getStringArray(R.array.font_names);
        String[] paths = getResources().getStringArray(R.array.font_path);
        for (int i = 0; i < names.length; i++) {
            TextView row = new TextView(this);
            row.setText(names[i]);
            row.setTypeface(Typeface.createFromAsset(getAssets(), paths[i]));
            row.setTextColor(Color.BLACK);
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    getResources().getDisplayMetrics());
            row.setPadding(padding, padding, padding, padding);
            final int font = i;
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosenFont = font;
                    markChosenFont();
                }
            });
            fontList.addView(row);
        }
    }

    private void markChosenFont() {
        for (int i = 0; i < fontList.getChildCount(); i++) {
            ((TextView) fontList.getChildAt(i)).setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    i == chosenFont ? tickImage : 0, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.textart_back) {
            finish();
        } else if (id == R.id.textart_done) {
            onDone();
        }
    }

    private void onDone() {
        String text = inputText.getText().toString();
        if (text.trim().length() == 0) {
            Toast.makeText(this, R.string.textart_empty_text, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            File file = saveTextImage(renderText(text));
            Intent data = new Intent();
            data.putExtra(TextArtExtras.EXTRA_TEXT_IMAGE_URL, file.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        } catch (IOException e) {
            Toast.makeText(this, R.string.msg_savefailed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Draws the text in one line, in the chosen font and size, onto a transparent bitmap as wide as
     * the text and as tall as the font's ascent plus descent.
     */
    private Bitmap renderText(String text) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        if (chosenFont >= 0) {
            paint.setTypeface(Typeface.createFromAsset(getAssets(),
                    getResources().getStringArray(R.array.font_path)[chosenFont]));
        }
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                Math.max(MIN_TEXT_SIZE_SP, sizeBar.getProgress()), getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(text));
        int height = (int) Math.ceil(metrics.descent - metrics.ascent);

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawText(text, 0, -metrics.ascent, paint);
        return bitmap;
    }

    private File saveTextImage(Bitmap bitmap) throws IOException {
        File folder = new File(getFilesDir(), "textart");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, "text_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } finally {
            out.close();
        }
        bitmap.recycle();
        return file;
    }
}
