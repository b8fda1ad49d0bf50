// Stand-in for the app's backend (not available here): the QR pictures the backend hands out
// (a user's card, the invitation poster, a group-buy share). Encoded with zxing core when it is on
// the class path (it is, beside the app), looked up by reflection so the server also runs with
// Gson alone; without zxing the picture is the plain placeholder image.
package stubserver;

import stubserver.StubServer.Resp;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.*;

final class QrCode {
    private QrCode() {
    }

    static Resp png(String text) throws Exception {
        if (text.isEmpty()) return new Resp("text/plain", new byte[0], 404);
        try {
            Class<?> fmt = Class.forName("com.google.zxing.BarcodeFormat");
            Object qr = fmt.getField("QR_CODE").get(null);
            Object writer = Class.forName("com.google.zxing.qrcode.QRCodeWriter").getDeclaredConstructor().newInstance();
            Object m = writer.getClass().getMethod("encode", String.class, fmt, int.class, int.class, Map.class)
                    .invoke(writer, text, qr, 240, 240, java.util.Collections.singletonMap(
                            Class.forName("com.google.zxing.EncodeHintType").getField("CHARACTER_SET").get(null), "UTF-8"));
            int w = (Integer) m.getClass().getMethod("getWidth").invoke(m);
            int h = (Integer) m.getClass().getMethod("getHeight").invoke(m);
            java.lang.reflect.Method get = m.getClass().getMethod("get", int.class, int.class);
            BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) img.setRGB(x, y, (Boolean) get.invoke(m, x, y) ? 0x000000 : 0xFFFFFF);
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bo);
            return new Resp("image/png", bo.toByteArray(), 200);
        } catch (ClassNotFoundException e) {
            return new Resp("image/png", Store.read("img/qr.png"), 200);
        }
    }
}
