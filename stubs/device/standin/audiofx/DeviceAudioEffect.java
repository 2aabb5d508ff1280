// Stand-in for the device's audio effects (android.media.audiofx) under Robolectric: effects here
// are in this app's control. Effects without a shadow of their own here, bass boost and
// virtualizer, are strength effects: strength supported, 0 until set, then kept as set.
package standin.audiofx;

import android.media.audiofx.AudioEffect;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

@Implements(AudioEffect.class)
public class DeviceAudioEffect extends ShadowAudioEffect {
  private static final int PARAM_STRENGTH_SUPPORTED = 0;
  private static final int PARAM_STRENGTH = 1;

  @Implementation
  protected boolean native_hasControl() {
    return true;
  }

  @Override
  protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
    switch (parameterId(parameter)) {
      case PARAM_STRENGTH_SUPPORTED:
        return Optional.of(buffer(4).putInt(0, 1));
      case PARAM_STRENGTH:
        return Optional.of(buffer(2).putShort(0, (short) 0));
      default:
        return Optional.empty();
    }
  }

  static int parameterId(ByteBuffer parameter) {
    return parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0);
  }

  static ByteBuffer buffer(int size) {
    return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
  }
}
