/*
 * Reuses mode one's home screen with the text translation and AI chat entries hidden.
 */
package com.selviro.ai.ui;

public class AIHomeModeTwoActivity extends AIHomeModeOneActivity {

    @Override
    protected void initView() {
        super.initView();
        setTextTranslationVisible(false);
        setAiChatVisible(false);
    }
}
