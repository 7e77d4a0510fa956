/*
 * Walks the style quiz from the menu through all ten questions and checks the stored result.
 * expectedRid recomputes the score from DataUtils' tables, so the test follows the tables rather
 * than fixing a rid. pick taps a grid option and idles the looper so the next question is shown.
 * setUp marks the first start done and clears the stored rid and sign. The second test relies on
 * that cleared rid to see that backing out stores nothing.
 */
package com.zalsania.meilidapei.dapeiceshi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.zalsania.activity.R;
import com.zalsania.meilidapei.TestSupport;
import com.zalsania.meilidapei.framework.old.DataUtils;
import com.zalsania.meilidapei.framework.sharedPreferences.SharedPrefHelper;
import com.zalsania.meilidapei.main.MainActivity;
import com.zalsania.meilidapei.shihewode.ShiheWodeView;

import backend.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class QuestionActivtityTest {

	private BackendServer server;
	private SharedPrefHelper sp;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		sp = SharedPrefHelper.getInstance();
		sp.setIsShow(true);
		sp.setRid(null);
		sp.setConstellation(null);
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.finishBackgroundWork();
		server.stop();
	}

	/** The rid the answers (question index → option position) score to, from DataUtils' tables. */
	private static int expectedRid(int[] answers) {
		// Only a strictly higher score replaces the leader, so ties go to the lower style index
		// and all-zero scores give style 0.
		int best = 0, bestScore = 0;
		for (int style = 0; style < 8; style++) {
			int score = 0;
			for (int q = 0; q < answers.length; q++) {
				// answers[q] % 4 picks a digit character from the table string, so position 9
				// scores like option 1, and subtracting '0' turns that digit into its value.
				score += DataUtils.SCORE_ARRAY[style][q].charAt(answers[q] % 4) - '0';
			}
			if (score > bestScore) {
				best = style;
				bestScore = score;
			}
		}
		return DataUtils.QUESTION_ARRAY[best];
	}

	private static void pick(QuestionActivtity quiz, int position) {
		GridView grid = (GridView) quiz.findViewById(R.id.gv_question_options);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		// Idling lets the quiz's posted work run, so the next question is on screen before the
		// caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String question(QuestionActivtity quiz) {
		return ((TextView) quiz.findViewById(R.id.tv_question)).getText().toString();
	}

	@Test
	public void testFromMenuScoresAnswersStoresRidAndOpensShiheWode() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.iv_leftview_shihewode).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(main).getNextStartedActivity();
		assertEquals(QuestionActivtity.class.getName(), start.getComponent().getClassName());

		QuestionActivtity quiz = Robolectric.buildActivity(QuestionActivtity.class, start).setup().get();
		assertEquals("01.你更像哪一种发型?", question(quiz));
		// The top-bar skip goes straight to MainActivity without a viewIndex extra.
		quiz.findViewById(R.id.tv_top_bar_function).performClick();
		Intent skip = shadowOf(quiz).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), skip.getComponent().getClassName());
		assertFalse(skip.hasExtra("viewIndex"));

		// Ten answers, one per question; position 9 at the fourth question exercises the modulo in
		// expectedRid.
		int[] answers = {1, 3, 0, 9, 2, 0, 1, 3, 2, 0};
		pick(quiz, 2);
		assertTrue(question(quiz).startsWith("02."));
		// Answering once and going back returns to question 01, so the full run below starts from
		// the beginning.
		quiz.findViewById(R.id.rl_top_bar_fenlei).performClick();
		assertTrue(question(quiz).startsWith("01."));
		for (int q = 0; q < answers.length; q++) {
			assertTrue(question(quiz).startsWith(String.format("%02d.", q + 1)));
			pick(quiz, answers[q]);
		}

		assertEquals(String.valueOf(expectedRid(answers)), sp.getRid());
		assertEquals("14", sp.getConstellation());
		Intent result = shadowOf(quiz).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), result.getComponent().getClassName());
		// viewIndex 0 makes the new MainActivity show ShiheWodeView as its page.
		assertEquals(0, result.getIntExtra("viewIndex", -1));
		MainActivity after = Robolectric.buildActivity(MainActivity.class, result).setup().get();
		ViewGroup container = (ViewGroup) ((ViewGroup) after.findViewById(android.R.id.content)).getChildAt(0);
		assertTrue(container.getChildAt(1) instanceof ShiheWodeView);
	}

	@Test
	public void testBackOnFirstQuestionClosesQuizWithoutResult() {
		QuestionActivtity quiz = Robolectric.buildActivity(QuestionActivtity.class,
				new Intent(RuntimeEnvironment.getApplication(), QuestionActivtity.class)).setup().get();
		pick(quiz, 0);
		// The first back tap after answering returns to question one; only a back tap on question
		// one closes the quiz.
		quiz.findViewById(R.id.im_top_bar_fenlei).performClick();
		assertFalse(quiz.isFinishing());
		quiz.findViewById(R.id.im_top_bar_fenlei).performClick();
		assertTrue(quiz.isFinishing());
		assertNull(sp.getRid());
	}
}
