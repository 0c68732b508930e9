package com.samsung.android.gearoplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not a test (the name matches none of surefire's default includes): the launcher that starts the app
 * under Robolectric. mvn -q -Pstart test [-Dstart.component=cls] [-Dstart.action=a] [-Dstart.extras=k=v,k=v]
 * [-Dstart.ms=1000] [-Dstart.qualifiers=+w411dp-h891dp-xhdpi] [-Dstart.png=target/screen.png] [-Dstart.grant=p,p|all]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
  @Test
  public void start() throws Exception {
    String qualifiers = System.getProperty("start.qualifiers", "");
    if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
    Application app = RuntimeEnvironment.getApplication(); // built from the manifest's <application android:name>
    System.out.println("Application " + app.getClass().getName() + " (" + app.getPackageName() + ")");
    String grant = System.getProperty("start.grant", ""); // the user's Allow on Android's permission prompt
    if (!grant.isEmpty()) shadowOf(app).grantPermissions(grant.equals("all") ? app.getPackageManager()
        .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions : grant.split(","));
    for (String action : System.getProperty("start.bind", "com.samsung.android.hostmanager.service.IUHostManager").split(",")) {
      if (!action.isEmpty()) bindLikeAndroid(app, action);
    }
    String comp = System.getProperty("start.component", "");
    if (comp.startsWith(".")) comp = app.getPackageName() + comp; // like am start -n pkg/.Cls
    Intent intent = comp.isEmpty()
        ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()) // MAIN/LAUNCHER
        : new Intent().setClassName(app, comp);
    if (intent == null) { System.out.println("No MAIN/LAUNCHER activity in the manifest: give -Dstart.component="); return; }
    if (System.getProperty("start.action") != null) intent.setAction(System.getProperty("start.action"));
    for (String kv : System.getProperty("start.extras", "").split(",")) {
      int eq = kv.indexOf('=');
      if (eq > 0) intent.putExtra(kv.substring(0, eq), kv.substring(eq + 1));
    }
    Class<?> cls = Class.forName(intent.getComponent().getClassName());
    System.out.println("Start " + intent);
    Activity shown = null;
    for (int hops = 0; hops < 5; hops++) { // follow activities started along the way (splash -> main ...)
      if (Activity.class.isAssignableFrom(cls)) {
        shown = Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
      } else if (Service.class.isAssignableFrom(cls)) {
        Robolectric.buildService(cls.asSubclass(Service.class), intent).create().startCommand(0, 1);
      } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
        ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
      } else {
        throw new IllegalArgumentException(cls + " is no Activity, Service or BroadcastReceiver");
      }
      runMainLooper(Long.getLong("start.ms", 1000));
      Intent next = shadowOf(app).getNextStartedActivity();
      if (next == null || next.getComponent() == null) break;
      System.out.println("Start " + next);
      intent = next;
      cls = Class.forName(next.getComponent().getClassName());
    }
    if (shown == null) { System.out.println("No activity window (" + cls.getName() + " ran)"); return; }
    System.out.println("Window \"" + shown.getTitle() + "\" (" + shown.getClass().getName()
        + (shown.isFinishing() ? ", finishing)" : ")"));
    if (shadowOf(shown).getLastRequestedPermission() != null) {
      String asked = Arrays.stream(shadowOf(shown).getLastRequestedPermission().requestedPermissions)
          .filter(p -> app.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED).collect(Collectors.joining(","));
      if (!asked.isEmpty()) System.out.println("Asks Android for permissions (give -Dstart.grant=): " + asked);
    }
    View decor = shown.getWindow().getDecorView();
    print(decor, "  ");
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    String png = System.getProperty("start.png", "target/screen.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot " + png + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
  }

  /** Robolectric hands bindService a null binder: create the manifest's service for this action and hand its onBind binder on, as Android does. */
  private static void bindLikeAndroid(Application app, String action) throws Exception {
    Intent bind = new Intent(action).setPackage(app.getPackageName());
    ResolveInfo ri = app.getPackageManager().resolveService(bind, 0);
    if (ri == null) return;
    Class<? extends Service> cls = Class.forName(ri.serviceInfo.name).asSubclass(Service.class);
    IBinder binder = Robolectric.buildService(cls, bind).create().get().onBind(bind);
    shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, cls), binder);
  }

  /** Runs the main looper for ms of fake clock time; 50 ms steps, each with 50 ms real time for other threads. */
  private static void runMainLooper(long ms) throws InterruptedException {
    for (long t = 0; t < ms; t += 50) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
      Thread.sleep(50);
    }
  }

  /** Visible TextViews (Buttons, ...) with their text; ViewGroups with an id as indented containers. */
  private static void print(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String id = "";
    try {
      if (v.getId() != View.NO_ID) id = "#" + v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException generatedId) { }
    if (v instanceof TextView) {
      System.out.println(indent + v.getClass().getSimpleName() + id + " \"" + ((TextView) v).getText() + "\"");
    } else if (v instanceof ViewGroup) {
      if (!id.isEmpty()) System.out.println(indent + v.getClass().getSimpleName() + id);
      String inner = id.isEmpty() ? indent : indent + "  ";
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), inner);
    }
  }
}
