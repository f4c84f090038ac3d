/*
 * Tests the AI screens' input checks by building each screen with Robolectric and tapping its
 * controls. A refusal shows up either as a toast or as a tip dialog, whose message is read from
 * the dialog's standard message view. The language checks read the pair from SpUtil keys that are
 * written before each screen is built, so a pair that is already stored applies to the next screen
 * opened. The swap test opens a second screen to check that the swapped pair carries over.
 */
package com.selviro.ai.ui;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selviro.ai.R;
import com.selviro.ai.util.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The AI screens' own rules: empty questions, prompts and records are refused with a message, a
 * language pair must be two languages (Tibetan and Uyghur only with Chinese) that the service
 * has, and the swap
 * exchanges the languages together with the texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AiScreenRulesTest {

    /**
     * Each check reads only the latest toast, so each assertion must follow its own tap before the
     * next screen can show another toast.
     */
    @Test
    public void emptyInputIsRefusedWithAMessage() {
        Application app = AiTestSupport.initAi();
        AIChatActivity chat = Robolectric.buildActivity(AIChatActivity.class).setup().get();
        // AiTestSupport.tap idles the main looper for three seconds first, so a freshly built
        // screen's tap guard does not swallow the click.
        AiTestSupport.tap(chat.findViewById(R.id.iv_send));
        assertEquals(app.getString(R.string.ysai_please_input_chat), ShadowToast.getTextOfLatestToast());

        AIDrawActivity draw = Robolectric.buildActivity(AIDrawActivity.class).setup().get();
        AiTestSupport.tap(draw.findViewById(R.id.iv_send));
        assertEquals(app.getString(R.string.ysai_please_input_draw), ShadowToast.getTextOfLatestToast());

        MachineTranslationActivity mt = Robolectric.buildActivity(MachineTranslationActivity.class).setup().get();
        // The clear button on an empty translation screen is the case that yields the no-record
        // message.
        AiTestSupport.tap(mt.findViewById(R.id.iv_clear));
        assertEquals(app.getString(R.string.ysai_no_record), ShadowToast.getTextOfLatestToast());

        // A recording with nothing heard yet can't be saved.
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class).setup().get();
        AiTestSupport.tap(record.findViewById(R.id.ll_save));
        // The tip is a DialogFragment registered under the screen's class name, which is why the
        // lookup uses that tag.
        DialogFragment tip = (DialogFragment) record.getSupportFragmentManager().findFragmentByTag("RecordActivity");
        // The text is read from android.R.id.message, so this only works while the tip uses the
        // platform dialog's message layout.
        TextView message = tip.getDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.ysai_record_too_short), message.getText().toString());
    }

    @Test
    public void languagePairsAreChecked() {
        Application app = AiTestSupport.initAi();
        // The pair as the language sheets store it.
        SpUtil.getInstance().putString("ct_lang_in", "en-US");
        // With both sides set to the same code, tapping either talk button is refused before any
        // recording starts.
        SpUtil.getInstance().putString("ct_lang_out", "en-US");
        ConvTranslationActivity same = Robolectric.buildActivity(ConvTranslationActivity.class).setup().get();
        AiTestSupport.tap(same.findViewById(R.id.iv_talk_a));
        assertEquals(app.getString(R.string.ysai_language_same_tip), ShadowToast.getTextOfLatestToast());

        // Only the input side changes; the output is still en-US from above, so the pair becomes
        // Tibetan with English, which the rule refuses because Tibetan may only be paired with
        // Chinese.
        SpUtil.getInstance().putString("ct_lang_in", "cn_tibetan");
        ConvTranslationActivity tibetan = Robolectric.buildActivity(ConvTranslationActivity.class).setup().get();
        // The other talk button is tapped here, showing that the check guards both sides.
        AiTestSupport.tap(tibetan.findViewById(R.id.iv_talk_b));
        assertEquals(app.getString(R.string.ysai_language_only_chinese_tip), ShadowToast.getTextOfLatestToast());

        // Simultaneous interpretation refuses languages its service lacks, e.g. Turkish.
        SpUtil.getInstance().putString("si_lang_in", "tr");
        SimulInterpActivity simul = Robolectric.buildActivity(SimulInterpActivity.class).setup().get();
        AiTestSupport.tap(simul.findViewById(R.id.iv_record_start));
        DialogFragment tip = (DialogFragment) simul.getSupportFragmentManager().findFragmentByTag("SimulInterpActivity");
        TextView message = tip.getDialog().findViewById(android.R.id.message);
        assertEquals(app.getString(R.string.ysai_currently_language_not_supported), message.getText().toString());
    }

    @Test
    public void swapExchangesLanguagesAndTexts() {
        AiTestSupport.initAi();
        MachineTranslationActivity mt = Robolectric.buildActivity(MachineTranslationActivity.class).setup().get();
        TextView in = mt.findViewById(R.id.tv_language_in);
        TextView out = mt.findViewById(R.id.tv_language_out);
        // The labels are captured before the swap so the assertions do not depend on which pair
        // the screen starts with.
        String inLanguage = in.getText().toString();
        String outLanguage = out.getText().toString();
        EditText input = mt.findViewById(R.id.et_input_text);
        input.setText("Good morning");

        mt.findViewById(R.id.iv_change).performClick();
        assertEquals(outLanguage, in.getText().toString());
        assertEquals(inLanguage, out.getText().toString());
        // The swap moves the typed text to the output side and leaves the input empty, mirroring
        // the language exchange.
        assertEquals("", input.getText().toString());
        assertEquals("Good morning", ((TextView) mt.findViewById(R.id.tv_output)).getText().toString());

        // The swapped pair is kept for the next visit.
        MachineTranslationActivity again = Robolectric.buildActivity(MachineTranslationActivity.class).setup().get();
        // This is a freshly built screen, so its input label can only come from the stored pair
        // and not from the first screen's views.
        assertEquals(outLanguage, ((TextView) again.findViewById(R.id.tv_language_in)).getText().toString());
    }
}
