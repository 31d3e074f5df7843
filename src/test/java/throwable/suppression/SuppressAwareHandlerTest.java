/*
 * Checks that SuppressAwareHandler.addSuppressed adds its second argument to the first's
 * suppressed list, running under Robolectric's default SDK level.
 */
package throwable.suppression;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SuppressAwareHandlerTest {

    @Test
    public void addsTheSuppressedExceptionOnNewSdks() {
        Throwable cause = new IllegalStateException("cause");
        Throwable exception = new RuntimeException("suppressed");
        new SuppressAwareHandler().addSuppressed(cause, exception);
        // The cause's suppressed array must hold exactly the one exception, so a duplicate or
        // missing add fails.
        assertArrayEquals(new Throwable[]{exception}, cause.getSuppressed());
    }
}
