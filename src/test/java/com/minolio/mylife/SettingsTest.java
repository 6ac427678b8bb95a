/*
 * Robolectric tests of the settings screens and what they feed. Each test starts the app through
 * AppStart, opens an activity with Robolectric.buildActivity, and drives its ListView rows,
 * dialogs and popups by hand. It then checks the intents that were started, the saved preferences,
 * the files on external storage and the text on screen. Results that arrive later are waited for
 * with await, which keeps running the main looper so that posted callbacks get delivered. Static
 * app state that a test depends on, such as Person.master, is replaced by that test itself.
 */
package com.minolio.mylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.minolio.person.Person;
import com.minolio.service.PreferencesService;
import com.minolio.util.UserUtil;
import com.minolio.util.Utils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/** Runs the main looper until the condition holds, at most about five seconds. */
	static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
		// Polls every 50 ms for at most 100 rounds. When time runs out it returns without an
		// error, so the assertion that follows in the caller is what fails.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Idling the main looper runs the callbacks posted to it in the meantime, which is how
			// results handed back to the UI thread become visible to the condition.
			ShadowLooper.idleMainLooper();
		}
	}

	/**
	 * Clicks a row as a user would, through the list's own item click on a freshly built row view.
	 * It returns the next activity intent the screen started, taking it off Robolectric's queue,
	 * or null if none was started.
	 */
	private static Intent tapRow(Activity settings, int row) {
		ListView list = (ListView) settings.findViewById(R.id.ListView1);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void settingsRowsOpenWhatTheyName() {
		AppStart.main();
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.ListView1);
		String titles = "";
		// Collects each row's title, space separated, so that the whole order is checked in one
		// comparison; trim drops the trailing space.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.me_text)).getText() + " ";
		}
		assertEquals("头像 个人信息 语音设置 用户协议 隐私政策 检查更新 关于", titles.trim());
		// Row indexes follow the titles above: 1 personal info, 2 voice settings, 3 user
		// agreement, 4 privacy policy and 6 about. Row 0 and row 5 have their own tests.
		assertEquals(PersonalActivity.class.getName(), tapRow(settings, 1).getComponent().getClassName());
		assertEquals(SpeakSettingActivity.class.getName(), tapRow(settings, 2).getComponent().getClassName());
		// Rows 3 and 4 both open ShowTextActivity. Building that activity from the started intent
		// shows which title and text each row hands it.
		Activity protocol = Robolectric.buildActivity(ShowTextActivity.class, tapRow(settings, 3)).setup().get();
		assertEquals("用户协议", ((TextView) protocol.findViewById(R.id.memo_title)).getText().toString());
		assertTrue(((TextView) protocol.findViewById(R.id.text_memo)).getText().toString().startsWith("欢迎使用 MyLife"));
		Activity privacy = Robolectric.buildActivity(ShowTextActivity.class, tapRow(settings, 4)).setup().get();
		assertEquals("隐私政策", ((TextView) privacy.findViewById(R.id.memo_title)).getText().toString());
		assertEquals(AboutActivity.class.getName(), tapRow(settings, 6).getComponent().getClassName());
	}

	@Test
	public void avatarIsPickedCroppedRoundAndShown() throws Exception {
		AppStart.main();
		org.robolectric.android.controller.ActivityController<SettingActivity> screen = Robolectric.buildActivity(SettingActivity.class).setup();
		Activity settings = screen.get();
		// Before storage permissions are granted, the tap is only expected to bring up a dialog.
		tapRow(settings, 0);
		assertNotNull(ShadowAlertDialog.getLatestDialog());
		shadowOf(settings).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		tapRow(settings, 0);
		// The photo popup is found through the application shadow, which records the latest
		// PopupWindow shown.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.Layout_pick_photo).performClick();
		Intent pick = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The gallery pick and the crop are answered with receiveResult, as those apps would
		// return them. The crop hands its bitmap back in the "data" extra.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadowOf(settings).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		Bitmap square = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		square.eraseColor(Color.RED);
		shadowOf(settings).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square));

		// The avatar is expected at a fixed path under external storage, and that file must exist
		// after the crop result.
		String path = new PreferencesService(settings).getPreference(R.string.cfg_avatar);
		assertEquals(new File(Environment.getExternalStorageDirectory(), "amylife_data/img/image_icon").getPath(), path);
		assertTrue(new File(path).isFile());
		ListView list = (ListView) settings.findViewById(R.id.ListView1);
		// The screen is paused and resumed before checking that row 0 now carries an image.
		screen.pause().resume();
		assertNotNull(((android.widget.ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.me_right_image)).getDrawable());
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void roundCropKeepsTheCentredCircleOfTheShorterSide() {
		// A 120 by 80 picture gives an 80 by 80 result, since 80 is the shorter side. The corners
		// (1,1) and (78,78) are about 55 and 54 px from the centre (40,40), outside the circle of
		// radius 40, so they must be transparent. The centre and (40,1), which is 39 px away, keep
		// the colour.
		Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		Bitmap round = Utils.toRoundBitmap(photo, null);
		assertEquals(80, round.getWidth());
		assertEquals(80, round.getHeight());
		assertEquals(0, Color.alpha(round.getPixel(1, 1)));
		assertEquals(0, Color.alpha(round.getPixel(78, 78)));
		assertEquals(Color.BLUE, round.getPixel(40, 40));
		assertEquals(Color.BLUE, round.getPixel(40, 1));
	}

	@Test
	public void personalInformationIsEditedSavedAndShownOnTheMePage() throws Exception {
		MainActivity main = AppStart.main();
		Activity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
		ListView rows = (ListView) personal.findViewById(R.id.listView1);
		assertEquals(17, rows.getAdapter().getCount());
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username_edit)).setText("");
		// Confirming an empty name is expected to store the default "无名氏" (nameless) instead.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("无名氏", Person.master.attributetoString(0));
		rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.username_edit)).setText("李雷");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Row 2 opens the date dialog. Its content holds a layout with the DatePicker as child 0
		// and the confirm button as child 1, matching how DialogGLC builds it.
		rows.performItemClick(rows.getAdapter().getView(2, null, rows), 2, 2);
		android.view.ViewGroup calendar = (android.view.ViewGroup) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content);
		android.view.ViewGroup box = (android.view.ViewGroup) calendar.getChildAt(0);
		((android.widget.DatePicker) box.getChildAt(0)).updateDate(1990, 5, 15);
		// updateDate takes a zero-based month, so 5 means June, which is shown as 1990年06月15日.
		box.getChildAt(1).performClick();
		assertEquals("1990年06月15日", Person.master.attributetoString(2));
		((PersonalActivity) personal).EnableInfo(null);
		// The name is only checked in the preferences after EnableInfo(null), and it is keyed
		// there by its label.
		assertEquals("李雷", new PreferencesService(personal).getPreference("姓名"));
		// Replacing Person.master and loading it again from the main activity checks that the
		// saved values survive a fresh load.
		Person.master = Person.getMaster();
		Person.master.Load(main);
		assertEquals("李雷", Person.master.attributetoString(0));
		// The me page is taken from the pager adapter as item 0. onResume is called by hand so
		// that its views show the new values.
		android.support.v4.app.Fragment me = ((android.support.v4.app.FragmentPagerAdapter) ((android.support.v4.view.ViewPager) main
				.findViewById(R.id.pager)).getAdapter()).getItem(0);
		me.onResume();
		assertEquals("李雷", ((TextView) me.getView().findViewById(R.id.me_nickname)).getText().toString());
		String lived = ((TextView) me.getView().findViewById(R.id.me_leftday)).getText().toString();
		// The expected line is recomputed with Ddate for the same birth date, so the check does
		// not depend on today's date.
		assertEquals(String.format("已生存%d天/剩余%d天到百岁", com.minolio.util.Ddate.getLifeDay(com.minolio.util.Ddate.strToDate("1990-06-15")),
				com.minolio.util.Ddate.getLeftDay(com.minolio.util.Ddate.strToDate("1990-06-15"))), lived);
	}

	@Test
	public void registrationsAreCountedAndAboutShowsTheCount() throws Exception {
		// The count is read after launching but before main starts, and each start of main is
		// expected to add one registered user.
		AppStart.launcher();
		final int before = Integer.parseInt(UserUtil.getUserCount());
		AppStart.main();
		await(() -> Integer.parseInt(UserUtil.getUserCount()) == before + 1);
		// With the saved user id cleared, the next start is expected to register again, which
		// gives before + 2.
		new PreferencesService(RuntimeEnvironment.getApplication()).save(R.string.cfg_userid, "");
		AppStart.main();
		await(() -> Integer.parseInt(UserUtil.getUserCount()) == before + 2);
		assertEquals(before + 2, Integer.parseInt(UserUtil.getUserCount()));
		final Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		final TextView count = (TextView) about.findViewById(R.id.TextView03);
		// The About screen fills in its count later, so the test waits for any text before
		// comparing it.
		await(() -> count.getText().length() > 0);
		assertEquals("已注册用户数：" + (before + 2), count.getText().toString());
		assertEquals("1.0.1", ((TextView) about.findViewById(R.id.version_title)).getText().toString());
	}

	@Test
	public void newerVersionIsOfferedDownloadedAndInstalledOlderIsSaidNewest() throws Exception {
		AppStart.main();
		final Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Clearing earlier dialogs lets the await below see only the dialog that this tap brings
		// up.
		ShadowAlertDialog.reset();
		tapRow(settings, 5);
		await(() -> ShadowAlertDialog.getLatestDialog() != null);
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The message asks whether to update now to a newer version that was found.
		assertEquals("发现新版本，现在更新吗？", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> shadowOf(settings).peekNextStartedActivity() != null);
		Intent install = shadowOf(settings).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("com.minolio.mylife.fileprovider", install.getData().getAuthority());
		File apk = new File(Environment.getExternalStorageDirectory(), "download/MyLife.apk");
		// The downloaded file must hold exactly the bytes of the file at
		// stubs/standin/www/mylife/MyLife.apk.
		assertEquals(new String(Files.readAllBytes(new File("stubs/standin/www/mylife/MyLife.apk").toPath())),
				new String(Files.readAllBytes(apk.toPath())));

		// Raising the installed versionCode to 3 makes the same row report that the app is already
		// the newest version, shown as a toast.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.minolio.mylife").versionCode = 3;
		tapRow(settings, 5);
		await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newerCfgFilesAreBroughtIn() throws Exception {
		AppStart.main();
		// The file may not exist yet, so the test waits until the knowledge list contains the new
		// entry and then expects cfg_version saved as 1.
		final File knowledge = new File(Environment.getExternalStorageDirectory(), "amylife_data/cfg/list_knowledge.xml");
		await(() -> new String(readOrEmpty(knowledge)).contains("社交网络"));
		assertTrue(new String(readOrEmpty(knowledge)).contains("<name>社交网络</name>"));
		assertEquals("1", new PreferencesService(RuntimeEnvironment.getApplication()).getPreference("cfg_version"));
	}

	/**
	 * Returns an empty array when the file is missing or unreadable, so the polling condition just
	 * stays false.
	 */
	private static byte[] readOrEmpty(File file) {
		try {
			return Files.readAllBytes(file.toPath());
		} catch (java.io.IOException e) {
			return new byte[0];
		}
	}
}
