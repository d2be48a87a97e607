/*
 * Checks that every screen layout fits a small phone or scrolls. It collects each layout passed to
 * setContentView(R.layout.x) anywhere under src/main/java, inflates it into a FrameLayout at a
 * fixed 320-pixel width with unbounded height, then walks the laid-out tree for a visible control
 * whose bottom edge passes 422. Subtrees under a ScrollView count as reachable, so only controls
 * below that line outside any scrolling container fail the test. The names of failing layouts are
 * joined into the assertion message.
 */
package activity.sokuryouV2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/*
 ********************************************************************************
 *　クラス名     ：LayoutFitTest
 *　クラス説明   ：setContentView で使う画面のコントロールが、320×470dp の電話（タイトルバー 48dp を除く 422px）で
 *　　　　　　　　 画面内か ScrollView の中にあることを確かめる
 *******************************************************************************
*/
@RunWith(RobolectricTestRunner.class)
public class LayoutFitTest {

	@Test
	public void everyControlIsOnScreenOrInAScrollView() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		TreeSet<String> layouts = new TreeSet<>();
		try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
			// The path is relative, so the test must run with the module directory as the working
			// directory. The TreeSet merges a layout set from several activities and keeps the
			// names sorted.
			for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
				Matcher m = Pattern.compile("setContentView\\(\\s*R\\.layout\\.(\\w+)").matcher(new String(Files.readAllBytes(p), "UTF-8"));
				while (m.find()) layouts.add(m.group(1));
			}
		}
		StringBuilder out = new StringBuilder();
		for (String name : layouts) {
			FrameLayout f = new FrameLayout(a);
			LayoutInflater.from(a).inflate(a.getResources().getIdentifier(name, "layout", a.getPackageName()), f);
			// EXACTLY 320 wide with UNSPECIFIED height lets the content take its full natural
			// height, so a control past 422 shows up as a real offset instead of being squeezed to
			// fit.
			f.measure(MeasureSpec.makeMeasureSpec(320, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			f.layout(0, 0, 320, f.getMeasuredHeight());
			if (below(f, 0)) out.append(name).append(' ');
		}
		// Guards against a scan that found few or no files, which would leave the output empty and
		// pass the next assertion.
		assertTrue(layouts.toString(), layouts.size() > 50);
		assertEquals("", out.toString());
	}

	/** ScrollView の外に、下端が 422px を越えるコントロールがあるか。 */
	private static boolean below(View v, int top) {
		if (v.getVisibility() == View.GONE || v instanceof ScrollView) return false;
		// top adds up getTop() of every ancestor, giving the offset from the root. For example, a
		// button at 400 inside a LinearLayout at 10 ends at 410 plus its height; with 30 that is
		// 440, past 422, so it is flagged.
		top += v.getTop();
		// An AdapterView is judged by its own box only, and its child rows are not walked.
		if (!(v instanceof ViewGroup) || v instanceof AdapterView) return top + v.getHeight() > 422;
		for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			if (below(((ViewGroup) v).getChildAt(i), top)) return true;
		}
		return false;
	}
}
