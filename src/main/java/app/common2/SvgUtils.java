/*
 * Detects and rasterizes SVG content with AndroidSVG. Detection is a plain search for "<svg" in
 * the first 1024 bytes. Rendering parses the document, shrinks one side of the target box to match
 * the document's aspect ratio, and draws into a new ARGB_8888 bitmap. The byte and file entry
 * points return null for empty input, a missing file, non-positive sizes or any exception, which
 * is logged.
 */
package app.common2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;

import com.brivatia.common.utils.LogUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import com.caverock.androidsvg.SVG;

public final class SvgUtils {

    // 本地文件只读取前 1KB 进行 SVG 格式特征检查。
    public static boolean isSvgFile(File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        try (InputStream stream = new FileInputStream(file)) {
            byte[] head = new byte[1024];
            int count = stream.read(head);
            // read may return fewer bytes than asked, so the header is trimmed to the count. An
            // empty file returns -1, which gives false.
            return count > 0 && isSvgBytes(Arrays.copyOf(head, count));
        } catch (Exception e) {
            LogUtils.e("SvgUtils", "Check svg file failed: " + e.getMessage());
            return false;
        }
    }

    // 同时兼容 XML 声明后的 <svg 开头和根节点前带注释/空白的常见 SVG 文本。
    public static boolean isSvgBytes(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return false;
        }
        // ISO-8859-1 maps every byte to one char, so multi-byte or binary content decodes without
        // error and the ASCII tag stays intact. A "<svg" that starts beyond byte 1024 is not
        // found.
        String text = new String(bytes, 0, Math.min(bytes.length, 1024), StandardCharsets.ISO_8859_1)
                .toLowerCase();
        return text.contains("<svg");
    }

    // 按文档宽高比调整目标尺寸，保持 SVG 原始画面比例。
    public static Bitmap renderSvg(SVG svg, int targetWidth, int targetHeight) {
        if (svg == null) {
            return null;
        }
        int width = targetWidth;
        int height = targetHeight;
        // A ratio of zero or less means none is known, and the target size is then used unchanged.
        float aspectRatio = svg.getDocumentAspectRatio();
        if (aspectRatio > 0F) {
            if (aspectRatio >= 1F) {
                // For a 200x200 target, a ratio of 2.0 gives 200x100 and a ratio of 0.5 gives
                // 100x200. Math.max keeps a side at 1 or more: width 10 with ratio 50 rounds 0.2
                // to 0, which becomes 1.
                height = Math.max(1, Math.round(width / aspectRatio));
            } else {
                width = Math.max(1, Math.round(height * aspectRatio));
            }
        }
        // Sizes are not checked here; renderSvgBytes and renderSvgFile reject non-positive values
        // before calling this.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        svg.renderToCanvas(new Canvas(bitmap), new RectF(0F, 0F, width, height));
        return bitmap;
    }

    public static Bitmap renderSvgBytes(byte[] bytes, int width, int height) {
        if (bytes == null || bytes.length == 0 || width <= 0 || height <= 0) {
            return null;
        }
        try {
            // Parse errors from the library are caught below and turned into a null result.
            return renderSvg(SVG.getFromInputStream(new ByteArrayInputStream(bytes)), width, height);
        } catch (Exception e) {
            LogUtils.e("SvgUtils", "Render svg failed: " + e.getMessage());
            return null;
        }
    }

    public static Bitmap renderSvgFile(File file, int width, int height) {
        if (file == null || !file.isFile() || width <= 0 || height <= 0) {
            return null;
        }
        try (InputStream stream = new FileInputStream(file)) {
            return renderSvg(SVG.getFromInputStream(stream), width, height);
        } catch (Exception e) {
            LogUtils.e("SvgUtils", "Render svg file failed: " + e.getMessage());
            return null;
        }
    }
}
