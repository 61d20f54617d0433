package scratch;
import com.bratevia.jetflydesert.JetFlyStart;
import com.bratevia.phone.Phone;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
@RunWith(RobolectricTestRunner.class)
public class StartTest {
  @Test public void t() throws Exception {
    ShadowLog.stream = System.out;
    Phone<JetFlyStart> p = Phone.start(JetFlyStart.class);
    p.run(8000);
    java.lang.reflect.Field f = JetFlyStart.class.getDeclaredField("game"); f.setAccessible(true);
    Object g = f.get(p.activity);
    java.lang.reflect.Field c = g.getClass().getDeclaredField("currentScreen"); c.setAccessible(true);
    System.out.println("SCREEN " + c.get(g));
    p.switchOff();
  }
}
