package com.tellerix.audio.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.tellerix.audio.databinding.ActivityKeySettingBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeySettingBindingTest {

    /** The key screens inflate their data binding through the runtime's mapper; every view is found. */
    @Test
    public void keySettingLayoutBindsThroughTheDataBindingRuntime() {
        ActivityKeySettingBinding binding = ActivityKeySettingBinding.inflate(LayoutInflater.from(RuntimeEnvironment.getApplication()));
        assertNotNull(binding.tvLOneClickFun);
        assertNotNull(binding.llFourClick);
        assertNotNull(binding.tvReset);
        assertTrue(DataBindingUtil.getBinding(binding.getRoot()) == binding);
    }
}
