package com.selviro.ai.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Microsoft language tables: which features take a language, and which voice speaks it. */
@RunWith(RobolectricTestRunner.class)
public class MsLanguageConstantTest {

    @Test
    public void lookupsMatchExactTagsForSpeechAndPrimaryLanguageForTranslation() {
        // translation accepts a region it does not list through the bare language
        assertTrue(MsLanguageConstant.isTextTransSupported("fr-CA"));
        assertTrue(MsLanguageConstant.isSttSupported("en-US"));
        // speech recognition is strict: an unknown region of a listed language is refused
        assertFalse(MsLanguageConstant.isSttSupported("en-ZZ"));
        // "cn" and "zh-Hans" are aliases of the mainland Chinese voice; unknown tags give no voice
        assertNotNull(MsLanguageConstant.getVoiceName("zh-CN"));
        assertEquals(MsLanguageConstant.getVoiceName("zh-CN"), MsLanguageConstant.getVoiceName("cn"));
        assertEquals(MsLanguageConstant.getVoiceName("zh-CN"), MsLanguageConstant.getVoiceName("zh-Hans"));
        assertEquals("", MsLanguageConstant.getLanguageSpokesman("xx-XX"));
    }
}
