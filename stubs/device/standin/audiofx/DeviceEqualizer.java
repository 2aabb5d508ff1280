// Stand-in for the device's equalizer under Robolectric: five bands with levels from -1500 to
// 1500 millibels (0 until set, then kept as set) and ten named presets that set their levels.
package standin.audiofx;

import android.media.audiofx.Equalizer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Optional;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(Equalizer.class)
public class DeviceEqualizer extends DeviceAudioEffect {
  // Ten presets, as devices commonly have and as the app's preset ranges (1..10) expect.
  static final String[] PRESET_NAMES = {
    "Normal", "Classical", "Dance", "Flat", "Folk", "Heavy Metal", "Hip Hop", "Jazz", "Pop", "Rock"
  };
  static final short[][] PRESET_LEVELS = {
    {300, 0, 0, 0, 300},
    {500, 300, -200, 400, 400},
    {600, 0, 200, 400, 100},
    {0, 0, 0, 0, 0},
    {300, 0, 0, 200, -100},
    {400, 100, 900, 300, 0},
    {500, 300, 0, 100, 300},
    {400, 200, -200, 200, 500},
    {-100, 200, 500, 100, -200},
    {500, 300, -100, 300, 500},
  };

  @RealObject private Equalizer equalizer;

  /** A preset sets its five band levels. */
  @Implementation
  protected void usePreset(short preset) {
    for (short band = 0; band < 5; band++) {
      equalizer.setBandLevel(band, PRESET_LEVELS[preset][band]);
    }
  }

  @Override
  protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
    switch (parameterId(parameter)) {
      case Equalizer.PARAM_NUM_BANDS:
        return Optional.of(buffer(2).putShort(0, (short) 5));
      case Equalizer.PARAM_LEVEL_RANGE:
        return Optional.of(buffer(4).putShort(0, (short) -1500).putShort(2, (short) 1500));
      case Equalizer.PARAM_BAND_LEVEL:
        return Optional.of(buffer(2).putShort(0, (short) 0));
      case Equalizer.PARAM_GET_NUM_OF_PRESETS:
        return Optional.of(buffer(2).putShort(0, (short) PRESET_NAMES.length));
      case Equalizer.PARAM_GET_PRESET_NAME:
        int preset = parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(4);
        byte[] name = PRESET_NAMES[preset].getBytes(StandardCharsets.ISO_8859_1);
        return Optional.of(ByteBuffer.wrap(new byte[Equalizer.PARAM_STRING_SIZE_MAX]).put(name).rewind());
      default:
        return Optional.empty();
    }
  }
}
