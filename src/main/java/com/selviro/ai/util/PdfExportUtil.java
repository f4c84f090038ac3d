/*
 * Lays out the Markdown body and an optional centred title with StaticLayout. The one tall body
 * layout is then sliced line by line into A4 pages of a PdfDocument, drawing only the lines that
 * fit on each page. The index of the next body line to place carries across iterations of the page
 * loop. A watermark is drawn over every page, either once at an aligned position or tiled. The
 * document is then written to a cache file, whose File is returned.
 */
package com.selviro.ai.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.pdf.PdfDocument;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import io.noties.markwon.Markwon;

/**
 * Renders Markdown (through Markwon) into an A4 PDF in the app's cache, with a bold title on the
 * first page and a text watermark on every page.
 */
public class PdfExportUtil {

    public enum WatermarkVAlign {TOP, CENTER, BOTTOM}

    public enum WatermarkHAlign {LEFT, CENTER, RIGHT}

    /**
     * The page size is in PostScript points, and 595 by 842 is A4.
     */
    private static final int PAGE_WIDTH = 595;
    private static final int PAGE_HEIGHT = 842;
    private static final int MARGIN = 40;

    /**
     * @param watermarkAlpha 0..255
     * @param rotation       watermark rotation in degrees
     * @param tile           true to repeat the watermark over the whole page, dx/dy apart
     * @return the written PDF
     */
    public static File exportMarkdownToPdf(Context context, String markdown, String title, String watermark,
                                           String fileName, float baseTextSize, float titleTextSize,
                                           int watermarkAlpha, float rotation,
                                           WatermarkVAlign vAlign, WatermarkHAlign hAlign,
                                           boolean tile, float dx, float dy) throws IOException {
        // This leaves 515 points of text width after the two 40-point margins.
        int contentWidth = PAGE_WIDTH - 2 * MARGIN;
        TextPaint bodyPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        bodyPaint.setColor(Color.BLACK);
        bodyPaint.setTextSize(baseTextSize);
        // Copying bodyPaint keeps its anti-aliasing and black colour; only the size and typeface
        // change.
        TextPaint titlePaint = new TextPaint(bodyPaint);
        titlePaint.setTextSize(titleTextSize);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setColor(Color.GRAY);
        markPaint.setAlpha(watermarkAlpha);
        markPaint.setTextSize(baseTextSize);

        // Markwon renders the Markdown into styled spans. A null body becomes empty text, which
        // still yields one page.
        CharSequence body = Markwon.create(context).toMarkdown(markdown == null ? "" : markdown);
        StaticLayout bodyLayout = StaticLayout.Builder.obtain(body, 0, body.length(), bodyPaint, contentWidth).build();
        String titleText = title == null ? "" : title;
        StaticLayout titleLayout = StaticLayout.Builder.obtain(titleText, 0, titleText.length(), titlePaint, contentWidth)
                .setAlignment(Layout.Alignment.ALIGN_CENTER).build();

        PdfDocument document = new PdfDocument();
        int line = 0;
        int pageNumber = 1;
        // A do-while loop emits at least one page, even when there are no body lines to place.
        do {
            PdfDocument.Page page = document.startPage(new PdfDocument.PageInfo.Builder(PAGE_WIDTH, PAGE_HEIGHT, pageNumber).create());
            Canvas canvas = page.getCanvas();
            int top = MARGIN;
            if (pageNumber == 1 && titleText.length() > 0) {
                canvas.save();
                canvas.translate(MARGIN, top);
                titleLayout.draw(canvas);
                canvas.restore();
                // The title appears only on page 1. It pushes the body down by the title's height
                // plus a gap equal to the title text size.
                top += titleLayout.getHeight() + (int) titleTextSize;
            }
            // This is the room left for body text: 842 − 40 − 40 = 762 points on pages without a
            // title.
            int available = PAGE_HEIGHT - MARGIN - top;
            int firstLine = line;
            // This is the y offset of the first unplaced line within the tall body layout; the
            // page shows the band of the layout that starts here.
            int startY = bodyLayout.getLineTop(firstLine);
            // Lines are added while their bottom stays within the available height measured from
            // startY.
            while (line < bodyLayout.getLineCount() && bodyLayout.getLineBottom(line) - startY <= available) {
                line++;
            }
            // A single line taller than the available height would never fit, and line would never
            // advance. So that line is placed anyway and clipped.
            if (line == firstLine && line < bodyLayout.getLineCount()) {
                line++;
            }
            // This is the bottom of the last placed line, or startY when the body has no lines,
            // which leaves the clip empty.
            int endY = line > firstLine ? bodyLayout.getLineBottom(line - 1) : startY;
            canvas.save();
            // Shifting by top − startY moves the band that starts at startY to the page's current
            // top. The clip, in layout coordinates, hides the lines above and below that band.
            canvas.translate(MARGIN, top - startY);
            canvas.clipRect(0, startY, contentWidth, endY);
            bodyLayout.draw(canvas);
            canvas.restore();
            // The watermark is drawn after the body, so it lies on top of the text.
            drawWatermark(canvas, watermark, markPaint, rotation, vAlign, hAlign, tile, dx, dy);
            document.finishPage(page);
            pageNumber++;
        } while (line < bodyLayout.getLineCount());

        // Files go to the cache's pdf folder, and an existing file with the same name is
        // overwritten.
        File dir = new File(context.getCacheDir(), "pdf");
        if (!dir.exists() && !dir.mkdirs()) {
            document.close();
            throw new IOException("mkdirs failed: " + dir);
        }
        File file = new File(dir, fileName);
        try (OutputStream out = new FileOutputStream(file)) {
            document.writeTo(out);
        } finally {
            // The document is closed whether or not writing succeeds; the mkdirs failure path
            // closes it on its own.
            document.close();
        }
        return file;
    }

    private static void drawWatermark(Canvas canvas, String text, Paint paint, float rotation,
                                      WatermarkVAlign vAlign, WatermarkHAlign hAlign,
                                      boolean tile, float dx, float dy) {
        if (StringUtil.isNullOrEmpty(text)) {
            return;
        }
        Rect bounds = new Rect();
        // The text bounds at the watermark's paint size drive both the tile spacing and the
        // alignment.
        paint.getTextBounds(text, 0, text.length(), bounds);
        if (tile) {
            // Gaps below 20 horizontally or 40 vertically are raised to those minimums, so the
            // steps stay positive even when dx or dy is zero or negative.
            float stepX = bounds.width() + Math.max(dx, 20);
            float stepY = bounds.height() + Math.max(dy, 40);
            // Running one step past the page edge covers the partly visible copies at the right
            // and bottom edges.
            for (float y = 0; y < PAGE_HEIGHT + stepY; y += stepY) {
                for (float x = 0; x < PAGE_WIDTH + stepX; x += stepX) {
                    drawRotated(canvas, text, paint, x, y, rotation);
                }
            }
            return;
        }
        float x;
        switch (hAlign) {
            case LEFT:
                x = MARGIN;
                break;
            case CENTER:
                // x is the left edge of the text, so a 100-point-wide mark is centred at (595 −
                // 100) / 2 = 247.5.
                x = (PAGE_WIDTH - bounds.width()) / 2f;
                break;
            default:
                x = PAGE_WIDTH - MARGIN - bounds.width();
        }
        float y;
        switch (vAlign) {
            case TOP:
                // y is the text baseline, so adding the text height keeps the top of the text 20
                // points below the page edge.
                y = MARGIN / 2f + bounds.height();
                break;
            case CENTER:
                y = (PAGE_HEIGHT + bounds.height()) / 2f;
                break;
            default:
                y = PAGE_HEIGHT - MARGIN / 2f;
        }
        drawRotated(canvas, text, paint, x, y, rotation);
    }

    private static void drawRotated(Canvas canvas, String text, Paint paint, float x, float y, float rotation) {
        canvas.save();
        // Rotating about the baseline start turns the text around its own anchor rather than the
        // page origin. save and restore keep the rotation from affecting later draws.
        canvas.rotate(rotation, x, y);
        canvas.drawText(text, x, y, paint);
        canvas.restore();
    }
}
