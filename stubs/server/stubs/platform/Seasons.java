/*
 * Part of the platform REST stand-in (not the product's platform): the seasonal theme. The season
 * the platform runs is in its State; the profile names it with the ids of its files
 * (SeasonalResourcesResponse), and each file is made when the app asks for it: the menu,
 * particles and purchases pictures as plain solid placeholders, the sound as a short silent WAV.
 */
package stubs.platform;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.Map;

import stubs.Json;

final class Seasons {

    private static final int MENU_IMAGE = 1, PARTICLES_IMAGE = 2, PURCHASES_IMAGE = 3, SOUND = 4;

    private Seasons() {
    }

    static void register(PlatformServer s) {
        // resources/seasonal_<file>/<season id>[/<density>]: only the season the platform runs has files
        s.route(r -> !r.at(2).equals(String.valueOf(s.state.season)) || s.state.season == 0
                ? PlatformServer.code(PlatformServer.NOT_FOUND)
                : r.at(1).equals("seasonal_sound") ? silence(250)
                : PlatformServer.image(r.at(1) + "/" + r.at(2), r),
                "resources/seasonal_menu_image", "resources/seasonal_particles_image",
                "resources/seasonal_purchases_image", "resources/seasonal_sound");
    }

    /** The profile's seasonal part: the season's id and the ids of its files, all 0 when none runs. */
    static Map<String, Object> resources(State st) {
        int id = st.season, file = id * 10;
        return Json.obj("seasonalResourcesId", id, "menu_image", id == 0 ? 0 : file + MENU_IMAGE,
                "particles_image", id == 0 ? 0 : file + PARTICLES_IMAGE,
                "purchases_image", id == 0 ? 0 : file + PURCHASES_IMAGE, "sound", id == 0 ? 0 : file + SOUND);
    }

    /** A WAV file of ms milliseconds of silence: 8 kHz, 8-bit mono PCM, whose silent sample is 128. */
    static byte[] silence(int ms) {
        int samples = 8 * ms;
        ByteBuffer wav = ByteBuffer.allocate(44 + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes()).putInt(samples);
        byte[] bytes = wav.array();
        Arrays.fill(bytes, 44, bytes.length, (byte) 128);
        return bytes;
    }
}
