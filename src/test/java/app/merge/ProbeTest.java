package app.merge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
    @Test
    public void probe() throws Exception {
        System.out.println("ASSETS " + java.util.Arrays.toString(RuntimeEnvironment.getApplication().getAssets().list("")));
        try { RuntimeEnvironment.getApplication().getAssets().open("merge_plugin_config.xml").close(); System.out.println("OPEN OK"); }
        catch (Exception e) { System.out.println("OPEN FAIL " + e); }
    }
}
