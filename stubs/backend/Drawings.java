package backend;

// Stands in for the drawing side of the app's server (not available): it turns a house's survey
// rooms (areaList) into small PNG drawings and DXF files, and makes placeholder thumbnails.
// Text is kept to ASCII (seqNo and m²) because the fonts here may lack Chinese glyphs.

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

class Drawings {
    static final double WALL_HEIGHT = 2.8;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Survey rooms without the "总计" row. */
    static List<JsonObject> rooms(JsonObject survey) {
        List<JsonObject> list = new ArrayList<>();
        if (survey == null || !survey.has("areaList") || !survey.get("areaList").isJsonArray()) return list;
        for (JsonElement e : survey.getAsJsonArray("areaList")) {
            if (e.isJsonObject() && !"总计".equals(BackendServer.s(e.getAsJsonObject(), "name"))) list.add(e.getAsJsonObject());
        }
        return list;
    }

    /** Lays the rooms out as squares (side √area, metres) in rows; returns {x, y, w, h} per room. */
    static List<double[]> layout(List<JsonObject> rooms) {
        double total = 0;
        for (JsonObject r : rooms) total += Math.max(1, BackendServer.d(r, "area"));
        double rowMax = Math.max(4, Math.sqrt(total) * 1.6), x = 0, y = 0, rowH = 0;
        List<double[]> out = new ArrayList<>();
        for (JsonObject r : rooms) {
            double side = Math.sqrt(Math.max(1, BackendServer.d(r, "area")));
            if (x > 0 && x + side > rowMax) {
                x = 0;
                y += rowH;
                rowH = 0;
            }
            out.add(new double[]{x, y, side, side});
            x += side;
            rowH = Math.max(rowH, side);
        }
        return out;
    }

    /** Floor plan of all rooms; the cad type picks colour and labels. */
    static byte[] plan(List<JsonObject> rooms, String cadType, boolean after, int width, int height) {
        BufferedImage im = canvas(width, height);
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        Color line = "hydropowe".equals(cadType) ? new Color(0x1565C0) : "furniture".equals(cadType) ? new Color(0x2E7D32)
                : after ? new Color(0xC62828) : Color.BLACK;
        List<double[]> boxes = layout(rooms);
        double maxX = 1, maxY = 1;
        for (double[] b : boxes) {
            maxX = Math.max(maxX, b[0] + b[2]);
            maxY = Math.max(maxY, b[1] + b[3]);
        }
        double scale = Math.min((width - 80) / maxX, (height - 80) / maxY);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(10, height / 40)));
        for (int i = 0; i < boxes.size(); i++) {
            double[] b = boxes.get(i);
            int x = 40 + (int) (b[0] * scale), y = 40 + (int) (b[1] * scale), w = (int) (b[2] * scale), h = (int) (b[3] * scale);
            g.setColor(line);
            g.setStroke(new BasicStroke(Math.max(2, width / 300f)));
            g.drawRect(x, y, w, h);
            JsonObject r = rooms.get(i);
            String label = "#" + BackendServer.s(r, "seqNo") + "  " + BackendServer.s(r, "area") + " m2";
            if ("mark".equals(cadType)) label += "  " + String.format(Locale.US, "%.2f x %.2f m", b[2], b[3]);
            g.drawString(label, x + 8, y + g.getFont().getSize() + 6);
            if ("furniture".equals(cadType)) g.fillRect(x + w / 4, y + h / 3, w / 2, h / 4);
            if ("hydropowe".equals(cadType)) g.drawLine(x, y + h / 2, x + w, y + h / 2);
        }
        g.dispose();
        return png(im);
    }

    /** Wall elevation of one room: the unrolled wall (floor perimeter × wall height). */
    static byte[] elevation(JsonObject room, int width, int height) {
        BufferedImage im = canvas(width, height);
        Graphics2D g = im.createGraphics();
        double perimeter = Math.max(1, BackendServer.d(room, "floorRound"));
        double scale = Math.min((width - 80) / perimeter, (height - 80) / WALL_HEIGHT);
        int w = (int) (perimeter * scale), h = (int) (WALL_HEIGHT * scale);
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(2));
        g.drawRect(40, 40, w, h);
        for (int i = 1; i < 4; i++) g.drawLine(40 + w * i / 4, 40, 40 + w * i / 4, 40 + h);
        g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, Math.max(10, height / 40)));
        g.drawString("#" + BackendServer.s(room, "seqNo") + "  " + String.format(Locale.US, "%.2f m x %.1f m", perimeter, WALL_HEIGHT), 48, 40 + h / 2);
        g.dispose();
        return png(im);
    }

    /** Plain thumbnail of the given size, background and foreground colours (hex RRGGBB). */
    static byte[] thumb(int width, int height, String bg, String fg) {
        BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(Integer.parseInt(bg, 16)));
        g.fillRect(0, 0, width, height);
        g.setColor(new Color(Integer.parseInt(fg, 16)));
        g.setStroke(new BasicStroke(Math.max(2, width / 60f)));
        int cx = width / 2, cy = height / 2, s = Math.min(width, height) / 3;
        g.drawPolygon(new int[]{cx - s, cx, cx + s}, new int[]{cy, cy - s, cy}, 3);
        g.drawRect(cx - s * 3 / 4, cy, s * 3 / 2, s);
        g.dispose();
        return png(im);
    }

    /** DXF (R12 entities only) with one closed rectangle and a text per room, in millimetres. */
    static byte[] dxf(List<JsonObject> rooms, String cadType) {
        StringBuilder sb = new StringBuilder("0\nSECTION\n2\nENTITIES\n");
        List<double[]> boxes = layout(rooms);
        for (int i = 0; i < boxes.size(); i++) {
            double[] b = boxes.get(i);
            double x0 = b[0] * 1000, y0 = b[1] * 1000, x1 = x0 + b[2] * 1000, y1 = y0 + b[3] * 1000;
            double[][] seg = {{x0, y0, x1, y0}, {x1, y0, x1, y1}, {x1, y1, x0, y1}, {x0, y1, x0, y0}};
            for (double[] l : seg) {
                sb.append(String.format(Locale.US, "0\nLINE\n8\n%s\n10\n%.1f\n20\n%.1f\n30\n0.0\n11\n%.1f\n21\n%.1f\n31\n0.0\n", cadType, l[0], l[1], l[2], l[3]));
            }
            JsonObject r = rooms.get(i);
            sb.append(String.format(Locale.US, "0\nTEXT\n8\n%s\n10\n%.1f\n20\n%.1f\n30\n0.0\n40\n250.0\n1\n%s %s\n", cadType, x0 + 200, y1 - 400,
                    BackendServer.s(r, "name"), BackendServer.s(r, "area")));
        }
        sb.append("0\nENDSEC\n0\nEOF\n");
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static BufferedImage canvas(int width, int height) {
        BufferedImage im = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.dispose();
        return im;
    }

    private static byte[] png(BufferedImage im) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(im, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
