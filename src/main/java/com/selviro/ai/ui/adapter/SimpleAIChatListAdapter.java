package com.selviro.ai.ui.adapter;

/**
 * The AI call screen's subtitle list: the chat list adapter under the name the call screen uses.
 */
public class SimpleAIChatListAdapter extends AIChatListAdapter {
}
