package lib.eventbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.zennerel.extension.common.events.HgEventBus;
import com.zennerel.extension.treaty.models.TreatyType;
import com.zennerel.extension.treaty.ui.TreatyDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Event bus rules: a channel is its name whatever type it is asked with; a plain observer sees only what
 * comes after it, a sticky one the last value too; a dialog is an owner while it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class EventBusRulesTest {

    @Test
    public void channelsObserversAndDialogOwners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TreatyDialog dialog = new TreatyDialog(activity, TreatyType.USER_TREATY);
        dialog.show();
        List<String> seen = new ArrayList<>();

        HgEventBus.get().with("rules").post("before");
        HgEventBus.get().with("rules", String.class).observe(dialog, v -> seen.add("plain " + v));
        HgEventBus.get().with("rules", String.class).observeSticky(dialog, v -> seen.add("sticky " + v));
        shadowOf(Looper.getMainLooper()).idle();
        HgEventBus.get().with("rules").post("after");
        dialog.dismiss();
        HgEventBus.get().with("rules").post("dismissed");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[sticky before, plain after, sticky after]", seen.toString());
    }
}
