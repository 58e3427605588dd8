/*
 * Stand-in for the snakes art download (the CDN the app's DownloadZip fetches from): an HTTP
 * server on 127.0.0.1 that answers /snakes/android.b<variant>.drawable-<density>.zip with a zip of
 * placeholders under the names SnakesActivity and SnakesGameView read: a solid PNG each in
 * drawable-<density>/ (colours tell the pieces apart), and a short silent sound each in raw/.
 */
package stubs.snakes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public final class ArtServer {

    private static final Pattern PATH = Pattern.compile("/snakes/android\\.b(\\d+)\\.drawable-(\\w+)\\.zip");
    private static final String[] IMAGES = {"ingame_shadow", "loading_buttons_panel", "loading_button_label",
            "ingame_board_smaller", "ingame_pawn_blue", "ingame_pawn_red", "player_card", "player_card_playing",
            "player_card_waiting", "player_card_avatar_dice_box", "player_card_avatar_dice_box_disable",
            "player_levelbar_empty", "player_levelbar_full", "player_card_pawn_red", "player_card_pawn_blue",
            "emoticons_popup_list", "dialogue_avatar_box", "replay_button", "replay_button_pressed", "end_button",
            "end_button_pressed", "emoticons_button", "emoticons_button_pressed", "roll_button",
            "roll_button_pressed", "loading_button", "loading_button_pressed", "emoticons_shocked", "emoticons_sick",
            "emoticons_silly", "emoticons_sad", "emoticons_laughcry", "emoticons_kiss", "emoticons_laughsweatdrop",
            "emoticons_angry", "emoticons_bigsmile", "emoticons_clenchteeth", "emoticons_cool", "emoticons_poop",
            "emoticons_cry", "emoticons_drool", "dice_dark_1", "dice_dark_2", "dice_dark_3", "dice_dark_4",
            "dice_dark_5", "dice_dark_6", "dice_white_1", "dice_white_2", "dice_white_3", "dice_white_4",
            "dice_white_5", "dice_white_6"};
    private static final String[] SOUNDS = {"snake_die_roll_full", "snake_backwards", "snake_ladder", "snake_move",
            "snake_hiss", "snake_lose", "snake_win", "snake_opponent_found", "snake_bg_music"};

    public final int port;
    private HttpServer http;

    public ArtServer(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 10);
        http.createContext("/snakes/", this::serve);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Matcher m = PATH.matcher(exchange.getRequestURI().getPath());
        byte[] body = m.matches() ? zip(m.group(2)) : new byte[0];
        exchange.getResponseHeaders().set("Content-Type", "application/zip");
        exchange.sendResponseHeaders(m.matches() ? 200 : 404, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] zip(String density) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // the app's unzip makes folders only for folder entries, so they come first
            zip.putNextEntry(new ZipEntry("drawable-" + density + "/"));
            zip.putNextEntry(new ZipEntry("raw/"));
            for (String name : IMAGES) {
                zip.putNextEntry(new ZipEntry("drawable-" + density + "/snakes_ladders_" + name + ".png"));
                ImageIO.write(image(name, 64, 64), "png", zip);
            }
            zip.putNextEntry(new ZipEntry("drawable-" + density + "/snakes_ladders_ingame_background.jpg"));
            ImageIO.write(image("background", 64, 36), "jpg", zip);
            for (String name : SOUNDS) {
                zip.putNextEntry(new ZipEntry("raw/" + name + ".ogg"));
                zip.write(silence());
            }
        }
        return bytes.toByteArray();
    }

    private static BufferedImage image(String name, int width, int height) {
        Color color = name.contains("red") ? new Color(0xC62828) : name.contains("blue") ? new Color(0x1565C0)
                : name.contains("dark") ? new Color(0x37474F) : name.contains("white") ? new Color(0xFAFAFA)
                : name.contains("emoticons_") && !name.contains("button") ? new Color(0xFFD600)
                : name.contains("playing") || name.contains("full") ? new Color(0x2E7D32)
                : name.contains("board") ? new Color(0x8BC34A) : name.contains("background") ? new Color(0x1B5E20)
                : new Color(0x795548);
        if (name.contains("pressed") || name.contains("disable") || name.contains("waiting")) {
            color = color.darker();
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // the die's face shows as its number of dark bars across the top
                int pips = name.startsWith("dice_") ? name.charAt(name.length() - 1) - '0' : 0;
                boolean pip = y < 10 && x / 10 < pips && x % 10 < 6;
                image.setRGB(x, y, pip ? (color.getRed() > 128 ? 0x000000 : 0xFFFFFF) : color.getRGB());
            }
        }
        return image;
    }

    /** A tenth of a second of silence, 8 kHz 8-bit mono WAV (Android's players go by the content). */
    private static byte[] silence() {
        int samples = 800;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes("RIFF".getBytes());
        le(out, 36 + samples, 4);
        out.writeBytes("WAVEfmt ".getBytes());
        le(out, 16, 4);
        le(out, 1, 2);
        le(out, 1, 2);
        le(out, 8000, 4);
        le(out, 8000, 4);
        le(out, 1, 2);
        le(out, 8, 2);
        out.writeBytes("data".getBytes());
        le(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(128);
        }
        return out.toByteArray();
    }

    private static void le(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write(value >> (8 * i));
        }
    }
}
