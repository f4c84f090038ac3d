/*
 * Holds one enum constant per device model. Each constant supplies its identity (numeric id,
 * display name and brand id), its drawable resources, its device type and its chip. It also gives
 * a set of capability answers: the functions a key may be assigned and the key layout that a reset
 * restores. Constants override every abstract getter, plus only those defaulted methods whose
 * answer they change; every other query falls through to the defaults declared after the constant
 * list. The static lookups getProductById, getProductByName and isSupportDevice scan values() in
 * declaration order and stop at the first match. Several constants share id 0 or a display name,
 * so declaration order decides which of them a lookup can return. No mutable state is kept: each
 * list getter builds a new immutable List through List.of on every call.
 */
package com.tellerix.audio.constant;

import androidx.annotation.NonNull;

import com.tellerix.audio.R;
import com.tellerix.audio.constant.protocol.DeviceSide;
import com.tellerix.audio.constant.protocol.UiAction;
import com.tellerix.audio.constant.protocol.UiFunction;
import com.tellerix.audio.constant.protocol.UiM192Function;
import com.tellerix.audio.data.KeySettingsData;

import java.util.List;

public enum Product {
    /**
     * Id 1, in-ear, brand id 1 with the default brand type. It overrides getBatteryType to ALL and
     * isSupportSpatialAudio to true. Its function list and reset layout are identical, value for
     * value, to E11T's. isSupport is false, yet isSupportDevice(1) still returns true, because
     * that static check compares ids only. Its key image is ic_key_logo rather than its product
     * drawable, a trait it shares only with B35.
     */
    B15 {
        @Override
        public int getProductId() {
            return 1;
        }

        @Override
        public boolean isSupport() {
            // Only M192 and M192_NEW answer true here; this constant, like every other, answers
            // false.
            return false;
        }

        @Override
        public String getProductName() {
            // Differs from B35's "TelleRix Free B15" by one character. getProductByName("TelleRix Free
            // B15") returns B35, never this constant.
            return "TelleRix Free Bl5";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_b15;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_b15;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            // Returned as a plain string. Nothing in this enum parses or compares version strings,
            // so their format is not checked here.
            return "0.3.4";
        }

        @NonNull
        @Override
        public BatteryType getBatteryType() {
            // Replaces the DOUBLE default. ALL is also returned by E11T, E27A, B36, E16, E19T and
            // B35, while H35 alone returns SINGLE.
            return BatteryType.ALL;
        }

        @Override
        public boolean isMode() {
            // isMode defaults to true. Every constant whose type is not DEVICE_TYPE_SPEAKER
            // overrides it with false, so only the seven speaker constants keep true.
            return false;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // Eight entries, starting with NONE and ending with SPATIAL_AUDIO. Every function used
            // by getResetUi below appears in this list, and SPATIAL_AUDIO appears only here and in
            // E11T's list.
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.SPATIAL_AUDIO);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // Eight entries, one per side for each of CLICK, DOUBLE_CLICK, TRIPLE_HIT and
            // LONG_PRESS, listed left before right within each gesture. Click lowers or raises
            // volume, double click toggles play on both sides and triple hit skips back or
            // forward. Long press is SPATIAL_AUDIO on the left and VOICE_ASSISTANT on the right.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.SPATIAL_AUDIO), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            // Every constant returns either 1 or 2. The brand id is set apart from getBrandType:
            // E11T and H35 pair id 1 with the alternate brand type, while twelve constants pair id
            // 2 with the default one.
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            // Image, icon and key image return the same drawable for most constants. B15 and B35
            // are the only ones whose key image is ic_key_logo.
            return R.drawable.ic_key_logo;
        }

        @Override
        public boolean isSupportSpatialAudio() {
            // True only here and in E11T; the base method returns false.
            return true;
        }

        @Override
        public boolean isSupportOta() {
            // OTA support is opt-in: the base returns false, and this is one of twenty-two
            // constants that override it with true.
            return true;
        }
    },
    /**
     * Id 2, a speaker, and together with M192_NEW the only constant whose isSupport is true. It is
     * also, with M192_NEW, the only constant that overrides getUiM192Function, and its reset
     * layout is built from UiM192Function values instead of UiFunction values. getUiFunction is
     * not overridden, so it still returns the base list ending in WORK_MODE. Name lookup for this
     * display name stops here, before M192_NEW.
     */
    M192 {
        @Override
        public int getProductId() {
            return 2;
        }

        @Override
        public boolean isSupport() {
            // isSupportDevice does not read this flag. It matches ids only, so a constant
            // returning false here is still found by id.
            return true;
        }

        @Override
        public String getProductName() {
            return "TelleRix Brief Pro";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_m192;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_m192;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_SPEAKER;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            // M192 and M192_NEW are the only constants that return this chip constant.
            return DeviceChip.JU_XING;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public List<UiM192Function> getUiM192Function() {
            // The same nine values, in the same order, as the base getUiM192Function. Because of
            // this override, a later edit to the base list would not change what M192 returns.
            return List.of(UiM192Function.NONE, UiM192Function.PLAY_OR_PAUSE, UiM192Function.PREVIOUS_SONG, UiM192Function.NEXT_SONG, UiM192Function.INCREASE_VOLUME, UiM192Function.DECREASE_VOLUME,
                    UiM192Function.DISCONNECT_RECONNECTION, UiM192Function.START_STOP_DISCONNECT, UiM192Function.BLUETOOTH_SWITCHING);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // Same gesture and side shape as the base getResetUi, but with UiM192Function values.
            // Click is play/pause on both sides, double click is previous/next, triple hit
            // lowers/raises volume, and long press is START_STOP_DISCONNECT on the left and
            // BLUETOOTH_SWITCHING on the right.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiM192Function.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiM192Function.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiM192Function.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiM192Function.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiM192Function.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiM192Function.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiM192Function.START_STOP_DISCONNECT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiM192Function.BLUETOOTH_SWITCHING));
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_m192;
        }

        @Override
        public boolean isSupportOta() {
            // Restated identically by M192_NEW, so both constants agree on OTA.
            return true;
        }
    },
    /**
     * Id 3, in-ear, brand id 1. It is the only constant whose isSupportKeySetReset is false, and
     * one of the twelve game-mode constants. GAME_MODE is in its function list but not in its
     * reset layout.
     */
    B18 {
        @Override
        public int getProductId() {
            return 3;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "TelleRix Fit B18";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_b18;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_b18;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            // Used by most open-type and several in-ear constants. B15, M194, B20 and the other
            // remaining constants return a different chip constant.
            return DeviceChip.BLUETRUM_5656C3;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // No NONE entry, unlike B15. CALLBACK and GAME_MODE are appended after the volume
            // pair, giving eight entries.
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.CALLBACK,
                    UiFunction.GAME_MODE);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // Matches the base getResetUi for click, double click and triple hit. Only long press
            // differs: CALLBACK on the left and PLAY_OR_PAUSE on the right, instead of WORK_MODE
            // and VOICE_ASSISTANT.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.CALLBACK), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.PLAY_OR_PAUSE));
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_b18;
        }

        @Override
        public boolean isSupportKeySetReset() {
            // The only override that returns false. B21 also overrides this method but returns the
            // base value true.
            return false;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }
    },
    /**
     * First brand-id-2 constant. getBrandType is not overridden, so it still reports TelleRix. Brand
     * id and brand type must each be changed on their own.
     */
    MonsterE107 {
        @Override
        public int getProductId() {
            // Id 5. No constant uses id 6, so getProductById(6) returns null and
            // isSupportDevice(6) returns false.
            return 5;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "Monster E107";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_monster_e107;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_monster_e107;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "1.0.0";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // The six basic functions VOICE_ASSISTANT, PLAY_OR_PAUSE, PREVIOUS_SONG, NEXT_SONG,
            // INCREASE_VOLUME and DECREASE_VOLUME, with no NONE. E116, E106, E113, E105, E103, B20
            // and B21 return exactly this list.
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // The layout most constants share: click lowers/raises volume, double click plays on
            // both sides, triple hit skips back/forward, and both long presses call
            // VOICE_ASSISTANT. E116, E106, E113, E105, E103, B20, B21, E28A and B35 repeat it
            // value for value.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            // Brand id 2 while getBrandType stays at the default, so code that groups products
            // must not infer one value from the other.
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_monster_e107;
        }
    },
    /**
     * Id 7, open type, brand id 2 with the default brand type, using the six-function list and the
     * shared layout. Apart from the abstract members, it overrides only isMode and the two lists,
     * so every capability flag keeps its base value.
     */
    E116 {
        @Override
        public int getProductId() {
            return 7;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "Monster Airclip AC200";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e116;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e116;
        }

        @Override
        public DeviceType getType() {
            // Open type; E106, E113, E105, E103 and eleven later constants return the same type.
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e116;
        }
    },
    /**
     * Id 8. It matches E116 in every override except id, name and drawables: same type, chip,
     * empty version, brand id, function list and reset layout.
     */
    E106 {
        @Override
        public int getProductId() {
            return 8;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "Monster Open Ear AC225";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e106;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e106;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e106;
        }
    },
    /**
     * Id 9. Like E106, except that it also overrides getBTChip with BT. It is the first constant
     * in declaration order to return BT.
     */
    E113 {
        @Override
        public int getProductId() {
            return 9;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "Monster Open Ear AC550";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e113;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e113;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e113;
        }

        @NonNull
        @Override
        public BTChip getBTChip() {
            // Replaces the BT_5656C3 default. E15T, E27A, B36, B27, E30 and B28 return BT as well.
            return BTChip.BT;
        }
    },
    /**
     * Id 10. It matches E106 in every override apart from id, name and drawables.
     */
    E105 {
        @Override
        public int getProductId() {
            return 10;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "Monster Open Ear AC223";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e105;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e105;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e105;
        }
    },
    /**
     * Id 11. It matches E105 in every override apart from id, name and drawables.
     */
    E103 {
        @Override
        public int getProductId() {
            return 11;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "Monster Open Ear AC221";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e103;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e103;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e103;
        }
    },
    /**
     * Id 4, declared after id 11, so ids do not follow declaration order, and the lookups do not
     * depend on sorting. A speaker that keeps isMode at true. It overrides neither list, so it
     * inherits the base function list and reset layout while isSupportKeySet is false.
     */
    M194 {
        @Override
        public int getProductId() {
            // No constant uses ids 13 to 15, so getProductById returns null for each of them.
            return 4;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public String getProductName() {
            return "TelleRix Brief";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_m194;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_m194;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_SPEAKER;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            // A01, A02, B20 and several others return the same version string. Versions are not
            // unique per product and must not be used as keys.
            return "0.0.1";
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_m194;
        }

        @Override
        public boolean isSupportKeySet() {
            // One of three constants, with A01 and A02, that return false. All three also leave
            // getUiFunction and getResetUi at the base values.
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * Id 12, a speaker with isMode left at true. M196 repeats its function list, reset layout,
     * chip, version and drawables under id 0 and a different name.
     */
    M193 {
        @Override
        public int getProductId() {
            return 12;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public String getProductName() {
            return "TelleRix Brief Plus";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_m193;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_m193;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_SPEAKER;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // Ten entries, the longest UiFunction list here. It adds DISCONNECT_RECONNECT,
            // BROADCAST_PAIRING, MODE_SWITCH and RESTORE_FACTORY, and only M196 lists those four
            // as well.
            return List.of(UiFunction.NONE, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.DISCONNECT_RECONNECT,
                    UiFunction.BROADCAST_PAIRING, UiFunction.MODE_SWITCH, UiFunction.RESTORE_FACTORY);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // Triple hit on both sides and left long press are NONE, so five of the eight slots
            // carry a function. Right long press is RESTORE_FACTORY, and left click is
            // DISCONNECT_RECONNECT.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DISCONNECT_RECONNECT), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.BROADCAST_PAIRING), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.MODE_SWITCH),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.NONE), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NONE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.NONE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.RESTORE_FACTORY));
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_m193;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * Id 19, declared before B20, which has id 18. In-ear with game mode; its reset layout puts
     * GAME_MODE on left long press.
     */
    B16 {
        @Override
        public int getProductId() {
            return 19;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "TelleRix Free B16";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_b16;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_b16;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // Seven entries: the six basic functions plus GAME_MODE. E26A, B38 and E29A return the
            // same seven values.
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.GAME_MODE);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // The shared layout, except that left long press is GAME_MODE. E26A, E25 and B38 use
            // exactly this layout.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.GAME_MODE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_b16;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 18, in-ear, brand id 1. It shares the six-function list and layout with E116, but uses
     * B15's chip constant and a non-empty version string.
     */
    B20 {
        @Override
        public int getProductId() {
            return 18;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "TelleRix B20";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_b20;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_b20;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_b20;
        }
    },
    /**
     * Id 24, open type, brand id 1. It overrides isSupportKeySetReset and isSupportOta with the
     * values the base already returns, so removing either override would change no result.
     */
    B21 {
        @Override
        public int getProductId() {
            // No constant uses ids 20 or 21, so both lookups miss for those values.
            return 24;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "HJ-ME21A";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_b21;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_b21;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_b21;
        }

        @Override
        public boolean isSupportKeySetReset() {
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return false;
        }
    },
    /**
     * Id 22, in-ear, brand id 1 but with the alternate brand type. Its function list and reset
     * layout equal B15's, and it is the only constant besides B15 with spatial audio. It also
     * turns on isOnlyClickNone, game mode and OTA, and overrides isSupportSleep with the base
     * value false.
     */
    E11T {
        @Override
        public int getProductId() {
            return 22;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "HJ-ME11T";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e11t;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e11t;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @NonNull
        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            // The only constant that returns this chip constant.
            return DeviceChip.WUQI;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            // The alternate brand type. Together with brand id 1 this shows that the two are set
            // independently: H35 is the other brand-id-1 constant with this type.
            return BrandType.JVC;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.SPATIAL_AUDIO);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.SPATIAL_AUDIO), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e11t;
        }

        @Override
        public boolean isOnlyClickNone() {
            // True for E11T, E28A, E16, E30, E25, E15T_Pro, T11 and E19T. Each of these lists NONE
            // in getUiFunction.
            return true;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportSleep() {
            // Restates the base false. Only E18T and E15T_Pro return true.
            return false;
        }

        @Override
        public boolean isSupportSpatialAudio() {
            return true;
        }
    },
    /**
     * Id 16, a speaker. It is the only constant with light settings and the only one that lowers
     * the name byte limit, to 26. Like M194 it inherits the base lists while isSupportKeySet is
     * false, and with A02 it is one of two constants supporting Bluetooth broadcast.
     */
    A01 {
        @Override
        public int getProductId() {
            return 16;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public int getMaxEditNameByteLength() {
            // Overrides the base limit of 31. The unit is bytes, not characters, so the character
            // count depends on encoding: 26 one-byte characters fit, but with three bytes per
            // character only 8 fit (8 × 3 = 24, while a ninth would need 27).
            return 26;
        }

        @Override
        public boolean isSupportBluetoothBroadcast() {
            // A01 and A02 are the only constants that return true.
            return true;
        }

        @Override
        public boolean isSupportLightSetting() {
            // The only constant that returns true; the base returns false.
            return true;
        }

        @Override
        public String getProductName() {
            return "TelleRix Brief TT";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_a01;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_a01;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_SPEAKER;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_a01;
        }

        @Override
        public boolean isSupportKeySet() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * Headset whose reset covers three key positions. V20 returns the same name, lists and flags
     * but keeps the default TelleRix brand type.
     */
    H50P {
        @Override
        public int getProductId() {
            // Id 25. No constant uses id 26.
            return 25;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "HJ-MH50P";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_mh50p;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_mh50p;
        }

        @Override
        public DeviceType getType() {
            // H50P and V20 are the only headset-type constants.
            return DeviceType.DEVICE_TYPE_HEADSET;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // Seven entries: NONE plus the six basic functions. V20, E28A and B35 return the same
            // list.
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // Nine entries over three key positions (LEFT, RIGHT, VOLUME_DECREASE) and three
            // gestures, listed in that position order within each gesture. There is no TRIPLE_HIT
            // entry, and three slots are NONE: right double click, volume-decrease double click
            // and left long press.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.VOLUME_DECREASE, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.VOICE_ASSISTANT),
                    new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.NONE), new KeySettingsData(DeviceSide.VOLUME_DECREASE, UiAction.DOUBLE_CLICK, UiFunction.NONE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.NONE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.PREVIOUS_SONG),
                    new KeySettingsData(DeviceSide.VOLUME_DECREASE, UiAction.LONG_PRESS, UiFunction.NEXT_SONG));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_mh50p;
        }

        @Override
        public boolean isSupportAnc() {
            // One of eight constants that return true. getAncType is not overridden here, so it
            // still returns NOT_SUPPORT.
            return true;
        }

        @Override
        public boolean isSupportKeySet() {
            // Restates the base value true.
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * E151 returns the same name, type, chip, function list and reset list. It differs in id 0,
     * its own images and the default TelleRix brand type. getProductByName("HJ-ME20A") returns this
     * constant because it is declared first.
     */
    E20A {
        @Override
        public int getProductId() {
            // Id 23. E151, which returns the same name, has id 0, so each lookup finds these two
            // by different paths.
            return 23;
        }

        @Override
        public String getProductName() {
            return "HJ-ME20A";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e20a;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e20a;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // Five entries with neither NONE nor VOICE_ASSISTANT. E151 returns the same list.
            return List.of(UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // Click and long press are NONE on both sides. That leaves only double click
            // (play/pause) and triple hit (previous/next) assigned.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.NONE), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.NONE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.NONE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.NONE));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e20a;
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }
    },
    /**
     * Id 34, in-ear, brand id 2 with the alternate brand type. With B27 it is one of two constants
     * that support both immersive sleep mode and sleep audio. It also turns on ANC and returns
     * BTChip.BT.
     */
    E15T {
        @Override
        public int getProductId() {
            // Id 34. No constant uses ids 28 to 31 or 33.
            return 34;
        }

        @Override
        public String getProductName() {
            return "HJ-ME15T";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e15t;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e15t;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // The six basic functions plus ANC_SWITCH, which right long press uses in the reset
            // layout below.
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.ANC_SWITCH);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // The shared layout, except that right long press is ANC_SWITCH. E16, E15T_Pro and
            // E19T use exactly this layout.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.ANC_SWITCH));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e15t;
        }

        @Override
        public boolean isSupportAnc() {
            return true;
        }

        @Override
        public boolean isSupportImmerseSleepMode() {
            // E15T and B27 are the only constants that return true, here and for
            // isSupportSleepAudio.
            return true;
        }

        @Override
        public boolean isSupportSleepAudio() {
            return true;
        }

        @NonNull
        @Override
        public BTChip getBTChip() {
            return BTChip.BT;
        }
    },
    /**
     * Id 32, open type, brand id 2, alternate brand type. B36 repeats its name, function list,
     * reset layout, chip, BTChip, battery type and its earphone-monitor, game-mode and OTA flags,
     * under id 40 and with the default brand type.
     */
    E27A {
        @Override
        public int getProductId() {
            return 32;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "HJ-ME27A";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e27a;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e27a;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // Four entries with no volume functions and no NONE. B36 returns the same list.
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // Six entries with no LONG_PRESS slots. Click plays on both sides, double click is
            // previous/next, and triple hit calls the voice assistant on both sides.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e27a;
        }

        @Override
        public boolean isSupportEarphoneMonitor() {
            // E27A and B36 are the only constants that return true.
            return true;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @NonNull
        @Override
        public BTChip getBTChip() {
            return BTChip.BT;
        }
    },
    /**
     * Id 39, open type, alternate brand type. It uses the seven-entry list that starts with NONE
     * and the shared layout. Apart from the abstract members and isMode, isOnlyClickNone is the
     * only capability flag it changes.
     */
    E28A {
        @Override
        public int getProductId() {
            return 39;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "HJ-ME28A";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e28a;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e28a;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e28a;
        }

        @Override
        public boolean isOnlyClickNone() {
            return true;
        }
    },
    /**
     * Id 40. It returns the same display name as E27A, which is declared earlier, so
     * getProductByName never yields B36 and getProductById(40) is the only static lookup that
     * does. Unlike E27A it keeps the default brand type.
     */
    B36 {
        @Override
        public int getProductId() {
            return 40;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "HJ-ME27A";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_b36;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_b36;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @NonNull
        @Override
        public BTChip getBTChip() {
            return BTChip.BT;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // Same four values as E27A's list.
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // Same six-entry layout as E27A, with no LONG_PRESS slots.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_b36;
        }

        @Override
        public boolean isSupportEarphoneMonitor() {
            return true;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * Id 41. H50P is declared earlier with the same name, so getProductById(41) is the only static
     * lookup that returns this constant.
     */
    V20 {
        @Override
        public int getProductId() {
            return 41;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "HJ-MH50P";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_v20;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_v20;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_HEADSET;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // Identical to H50P's nine-entry layout over LEFT, RIGHT and VOLUME_DECREASE.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.VOLUME_DECREASE, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.VOICE_ASSISTANT),
                    new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.NONE), new KeySettingsData(DeviceSide.VOLUME_DECREASE, UiAction.DOUBLE_CLICK, UiFunction.NONE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.NONE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.PREVIOUS_SONG),
                    new KeySettingsData(DeviceSide.VOLUME_DECREASE, UiAction.LONG_PRESS, UiFunction.NEXT_SONG));
        }

        @Override
        public int getBrandId() {
            // Brand id 2 with the default brand type, whereas H50P, with the same name, returns
            // the alternate type.
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_v20;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportKeySet() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return true;
        }
    },
    /**
     * Id 37, open type, alternate brand type, with game mode. Its function list and reset layout
     * match B16's.
     */
    E26A {
        @Override
        public int getProductId() {
            return 37;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "HJ-ME26A";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e26a;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e26a;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.GAME_MODE);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.GAME_MODE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e26a;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 17, a speaker. Same shape as A01 (base lists, isSupportKeySet false, OTA and Bluetooth
     * broadcast), but it keeps the 31-byte name limit and has no light setting.
     */
    A02 {
        @Override
        public int getProductId() {
            return 17;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isSupportBluetoothBroadcast() {
            return true;
        }

        @Override
        public String getProductName() {
            return "TelleRix Brief Go";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_a02;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_a02;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_SPEAKER;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_a02;
        }

        @Override
        public boolean isSupportKeySet() {
            return false;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * Id 27, in-ear, brand id 2 with the default brand type. It turns on ANC, immersive sleep mode
     * and sleep audio, and returns BTChip.BT.
     */
    B27 {
        @Override
        public int getProductId() {
            return 27;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "TelleRix Sleep B27";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_b27;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_b27;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @NonNull
        @Override
        public BTChip getBTChip() {
            return BTChip.BT;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // The six basic functions plus ANC_SWITCH, the same seven values as E15T.
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.ANC_SWITCH);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // The shared layout, except for right long press.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.CALLBACK));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_b27;
        }

        @Override
        public boolean isSupportImmerseSleepMode() {
            return true;
        }

        @Override
        public boolean isSupportSleepAudio() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return true;
        }
    },
    /**
     * Id 36, in-ear, alternate brand type. With E15T_Pro it is one of two constants that override
     * getSleepChipType, getConnectType, isSupportSleep and isSupportPlaySetting, and both return
     * the same values.
     */
    E18T {
        @Override
        public int getProductId() {
            return 36;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "HJ-ME18T";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e18t;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e18t;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // The six basic functions plus BLUETOOTH_SLEEP_MODE.
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.BLUETOOTH_SLEEP_MODE);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // Six entries with no CLICK slots. Both long presses are BLUETOOTH_SLEEP_MODE.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.BLUETOOTH_SLEEP_MODE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.BLUETOOTH_SLEEP_MODE));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e18t;
        }

        @NonNull
        @Override
        public SleepChipType getSleepChipType() {
            // QXW replaces the WQ default.
            return SleepChipType.QXW;
        }

        @NonNull
        @Override
        public ConnectType getConnectType() {
            // YSLINK replaces the NORMAL default.
            return ConnectType.YSLINK;
        }

        @Override
        public boolean isSupportSleep() {
            return true;
        }

        // E18T and E15T_Pro are the only constants that return true.
        @Override
        public boolean isSupportPlaySetting() {
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * Id 47, open type, alternate brand type, B15's chip constant and battery type ALL. It turns
     * on ANC, game mode, OTA and isOnlyClickNone. E19T reuses its drawables, function list and
     * reset layout.
     */
    E16 {
        @Override
        public int getProductId() {
            // Id 47, declared before E30 (49) and E25 (48). No constant uses ids 42 to 46.
            return 47;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "JVC E16";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e16;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e16;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // NONE, the six basic functions and ANC_SWITCH. T11 and E19T return the same eight
            // values.
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.ANC_SWITCH);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.ANC_SWITCH));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e16;
        }

        @Override
        public boolean isSupportAnc() {
            return true;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isOnlyClickNone() {
            return true;
        }
    },
    /**
     * Id 49, declared before E25 (48). Open type, alternate brand type, BTChip.BT, game mode and
     * isOnlyClickNone.
     */
    E30 {
        @Override
        public int getProductId() {
            return 49;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "JVC E30";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e30;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e30;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @NonNull
        @Override
        public BTChip getBTChip() {
            return BTChip.BT;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // Same eight values as E25's list: NONE, the six basic functions and GAME_MODE.
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.GAME_MODE);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // The shared layout, except that right long press is GAME_MODE. E29A uses exactly this
            // layout.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.GAME_MODE));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e30;
        }

        @Override
        public boolean isOnlyClickNone() {
            return true;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 48. It differs from E30 in chip constant, leaves BTChip at the default, and puts
     * GAME_MODE on left long press instead of right.
     */
    E25 {
        @Override
        public int getProductId() {
            return 48;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "JVC E25";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e25;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e25;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.GAME_MODE);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.GAME_MODE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e25;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }

        @Override
        public boolean isOnlyClickNone() {
            return true;
        }
    },
    /**
     * Id 51, the highest id here. It is the only bone-conduction type and the only SINGLE battery
     * type, and it pairs brand id 1 with the alternate brand type. No constant uses id 50.
     */
    H35 {
        @Override
        public int getProductId() {
            return 51;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "JVC H35";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_h35;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_h35;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_BONE_CONDUCTION;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @NonNull
        @Override
        public BatteryType getBatteryType() {
            return BatteryType.SINGLE;
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // Nine entries, including WORK_MODE, TF_RANDOM and TF_SEQUENCE. No other constant
            // lists the two TF values.
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.WORK_MODE,
                    UiFunction.TF_RANDOM, UiFunction.TF_SEQUENCE);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // All eight slots are assigned. Triple hit maps to the two TF functions, left long
            // press to WORK_MODE and right long press to VOICE_ASSISTANT.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.TF_RANDOM), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.TF_SEQUENCE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.WORK_MODE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_h35;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @Override
        public boolean isSupportKeySet() {
            // Restates the base value true.
            return true;
        }
    },
    /**
     * First constant in declaration order with id 0, so getProductById(0) returns it and
     * isSupportDevice(PID_ALL) is true. Open type, brand id 1, with game mode.
     */
    B38 {
        @Override
        public int getProductId() {
            // Nine later constants also return 0. Inserting another id-0 constant above this one
            // would change what getProductById(0) returns.
            return 0;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "TelleRix Clip B38";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_b38;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_b38;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            // Same as the default TelleRix.
            return BrandType.TelleRix;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.GAME_MODE);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.GAME_MODE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_b38;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }
    },
    /**
     * Id 0, in-ear, alternate brand type. It combines ANC, OTA, isOnlyClickNone, play setting and
     * sleep, with the same sleep chip type and connect type as E18T. Only getProductByName reaches
     * it, because getProductById(0) stops at B38.
     */
    E15T_Pro {
        @Override
        public int getProductId() {
            return 0;
        }

        @Override
        public String getProductName() {
            return "JVC E15 Pro";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e15t_pro;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e15t_pro;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // Nine entries: NONE, the six basic functions, ANC_SWITCH and BLUETOOTH_SLEEP_MODE.
            // The reset layout below uses ANC_SWITCH but not BLUETOOTH_SLEEP_MODE.
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG,
                    UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.ANC_SWITCH, UiFunction.BLUETOOTH_SLEEP_MODE);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.ANC_SWITCH));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e15t_pro;
        }

        @Override
        public boolean isOnlyClickNone() {
            return true;
        }

        @Override
        public boolean isSupportAnc() {
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @Override
        public boolean isSupportPlaySetting() {
            return true;
        }

        @Override
        public boolean isSupportSleep() {
            return true;
        }

        @NonNull
        @Override
        public SleepChipType getSleepChipType() {
            // Same QXW value as E18T.
            return SleepChipType.QXW;
        }

        @NonNull
        @Override
        public ConnectType getConnectType() {
            return ConnectType.YSLINK;
        }
    },
    /**
     * Id 0, in-ear, with B15's drawables for image, icon and key image. Alternate brand type, with
     * ANC, OTA and isOnlyClickNone. Only getProductByName reaches it.
     */
    T11 {
        @Override
        public int getProductId() {
            return 0;
        }

        @Override
        public String getProductName() {
            return "JVC T11";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_b15;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_b15;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.ANC_SWITCH);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // The shared layout for click, double click and triple hit, with ANC_SWITCH on both
            // long presses.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.ANC_SWITCH), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.ANC_SWITCH));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_b15;
        }

        @Override
        public boolean isSupportAnc() {
            return true;
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @Override
        public boolean isOnlyClickNone() {
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * Id 0, in-ear. It reuses E16's drawables, function list and reset layout, with battery type
     * ALL, the alternate brand type, ANC, OTA and isOnlyClickNone. Only getProductByName reaches
     * it.
     */
    E19T {
        @Override
        public int getProductId() {
            return 0;
        }

        @Override
        public String getProductName() {
            return "JVC E19";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e16;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e16;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @NonNull
        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG,
                    UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.ANC_SWITCH);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.ANC_SWITCH));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e16;
        }

        @Override
        public boolean isSupportAnc() {
            return true;
        }

        @Override
        public boolean isOnlyClickNone() {
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }

    },
    /**
     * Open type that reuses B15's drawables and its ic_key_logo key image. Its brand id is 2 with
     * the default TelleRix brand type.
     */
    B35 {
        @Override
        public int getProductId() {
            // Id 0, so getProductById never returns B35. The name lookup is the only static path
            // to it.
            return 0;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public String getProductName() {
            // getProductByName("TelleRix Free B15") returns this constant, not B15.
            return "TelleRix Free B15";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_b15;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_b15;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public BatteryType getBatteryType() {
            return BatteryType.ALL;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // Same seven values as H50P's list.
            return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            // The shared layout with VOICE_ASSISTANT on both long presses.
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.ic_key_logo;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * Id 0, open type. It reuses E20A's drawables but not its lists: seven functions ending in
     * GAME_MODE, and the E30 reset layout. Alternate brand type, game mode and OTA.
     */
    E29A {
        @Override
        public int getProductId() {
            return 0;
        }

        @Override
        public String getProductName() {
            return "HJ-ME29A";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e20a;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e20a;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @NonNull
        @Override
        public BrandType getBrandType() {
            return BrandType.JVC;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME,
                    UiFunction.GAME_MODE);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.GAME_MODE));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e20a;
        }

        @Override
        public boolean isSupportGameMode() {
            return true;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * Id 0. It keeps every capability flag at its base value. Because E20A is declared earlier
     * with the same name and B38 is the first id-0 constant, neither static lookup returns it.
     */
    E151 {
        @Override
        public int getProductId() {
            return 0;
        }

        @Override
        public String getProductName() {
            return "HJ-ME20A";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_e151;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_e151;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_OPEN;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.NONE), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.NONE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.NONE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.NONE));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_e151;
        }
    },
    /**
     * Same as M192 in every value except id 0. getProductByName("TelleRix Brief Pro") returns M192
     * and getProductById(0) returns B38, so neither static lookup returns this constant.
     */
    M192_NEW {
        @Override
        public int getProductId() {
            return 0;
        }

        @Override
        public boolean isSupport() {
            // With M192, the only true value among all constants.
            return true;
        }

        @Override
        public String getProductName() {
            return "TelleRix Brief Pro";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_m192;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_m192;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_SPEAKER;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JU_XING;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public List<UiM192Function> getUiM192Function() {
            return List.of(UiM192Function.NONE, UiM192Function.PLAY_OR_PAUSE, UiM192Function.PREVIOUS_SONG, UiM192Function.NEXT_SONG, UiM192Function.INCREASE_VOLUME, UiM192Function.DECREASE_VOLUME,
                    UiM192Function.DISCONNECT_RECONNECTION, UiM192Function.START_STOP_DISCONNECT, UiM192Function.BLUETOOTH_SWITCHING);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiM192Function.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiM192Function.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiM192Function.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiM192Function.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiM192Function.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiM192Function.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiM192Function.START_STOP_DISCONNECT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiM192Function.BLUETOOTH_SWITCHING));
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_m192;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * Id 0 speaker whose name is not shared, so getProductByName is the only static lookup that
     * returns it. Apart from id, name and the missing isMode-style overrides, it matches M193
     * value for value, including the M193 drawables.
     */
    M196 {
        @Override
        public int getProductId() {
            return 0;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public String getProductName() {
            return "TelleRix Reform";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_m193;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_m193;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_SPEAKER;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.JIE_LI;
        }

        @Override
        public String getProductVersion() {
            return "0.0.1";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            return List.of(UiFunction.NONE, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.DISCONNECT_RECONNECT,
                    UiFunction.BROADCAST_PAIRING, UiFunction.MODE_SWITCH, UiFunction.RESTORE_FACTORY);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DISCONNECT_RECONNECT), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.BROADCAST_PAIRING), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.MODE_SWITCH),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.NONE), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NONE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.NONE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.RESTORE_FACTORY));
        }

        @Override
        public int getBrandId() {
            return 1;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_m193;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    },
    /**
     * Id 0, in-ear, brand id 2 with the default brand type, reusing B16's drawables. It returns
     * BTChip.BT and supports OTA, and only getProductByName reaches it.
     */
    B28 {
        @Override
        public int getProductId() {
            return 0;
        }

        @Override
        public boolean isSupport() {
            return false;
        }

        @Override
        public boolean isMode() {
            return false;
        }

        @Override
        public String getProductName() {
            return "TelleRix Sleep B28";
        }

        @Override
        public int getProductImage() {
            return R.drawable.image_product_b16;
        }

        @Override
        public int getProductIcon() {
            return R.drawable.image_product_b16;
        }

        @Override
        public DeviceType getType() {
            return DeviceType.DEVICE_TYPE_IN_EAR;
        }

        @NonNull
        @Override
        public DeviceChip getDeviceChip() {
            return DeviceChip.BLUETRUM_5656C3;
        }

        @NonNull
        @Override
        public BTChip getBTChip() {
            return BTChip.BT;
        }

        @Override
        public String getProductVersion() {
            return "";
        }

        @NonNull
        @Override
        public List<UiFunction> getUiFunction() {
            // The six basic functions plus CALLBACK, which right long press uses in the reset
            // layout below.
            return List.of(UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG, UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.CALLBACK);
        }

        @NonNull
        @Override
        public List<KeySettingsData> getResetUi() {
            return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.INCREASE_VOLUME),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.PLAY_OR_PAUSE),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.NEXT_SONG),
                    new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.CALLBACK));
        }

        @Override
        public int getBrandId() {
            return 2;
        }

        @Override
        public int getProductKeyImage() {
            return R.drawable.image_product_b16;
        }

        @Override
        public boolean isSupportOta() {
            return true;
        }
    };

    /**
     * Zero, the value ten constants return from getProductId. So getProductById(PID_ALL) returns
     * B38 and isSupportDevice(PID_ALL) returns true.
     */
    public static final int PID_ALL = 0x00;

    /**
     * Get product id
     * 获取产品 id
     *
     * @return product id 产品id
     */
    public abstract int getProductId();

    /**
     * Get product name
     * 获取产品名称
     *
     * @return product name 产品名称
     */
    public abstract String getProductName();

    /**
     * Get product image
     * 获取产品图片
     *
     * @return product image 产品图片
     */
    public abstract int getProductImage();

    /**
     * Get key resource image
     * 获取按键资源图片
     *
     * @return product key image 按键图片
     */
    public abstract int getProductKeyImage();

    /**
     * Get product icon
     * 获取产品 icon
     *
     * @return product icon 产品 icon
     */
    public abstract int getProductIcon();

    /**
     * Product type
     * 产品类型
     *
     * @return Device type 设备类型
     */
    public abstract DeviceType getType();

    /**
     * Is support device
     * 是否支持设备
     *
     * @return is support 是否支持
     */
    public abstract boolean isSupport();

    /**
     * Get product version
     * 获取产品版本
     *
     * @return product version 产品版本
     */
    public abstract String getProductVersion();

    /**
     * Multiple modes
     * 多模式
     *
     * @return is mode 是否支持多模式
     */
    public boolean isMode() {
        // Kept only by the seven speaker constants; every other constant overrides it with false.
        return true;
    }

    /**
     * Get max edit device name length
     * 获取最大编辑设备名称长度，默认单位字节
     *
     * @return byte length
     */
    public int getMaxEditNameByteLength() {
        // A byte count, not a character count. Only A01 lowers it, to 26.
        return 31;
    }

    /**
     * Get product belong to which manufacturer
     * 获取产品属于哪个厂商
     *
     * @return belong to which manufacturer 属于哪个厂商
     */
    public abstract int getBrandId();

    /**
     * Get product chip
     * 获取产品芯片
     *
     * @return product chip 产品芯片
     */
    @NonNull
    public abstract DeviceChip getDeviceChip();

    /**
     * Get bluetooth alliance chip model
     * 获取蓝牙联盟
     *
     * @return 芯片类型
     */
    @NonNull
    public BTChip getBTChip() {
        // Returned by every constant that does not override it. E113, E15T, E27A, B36, B27, E30
        // and B28 return BT instead.
        return BTChip.BT_5656C3;
    }

    /**
     * Get brand
     *
     * @return brand type 品牌
     */
    @NonNull
    public BrandType getBrandType() {
        // The default brand type. Sixteen constants override it with the alternate type, and B38
        // overrides it with this same value.
        return BrandType.TelleRix;
    }

    /**
     * Get battery type
     * 获取电池类型
     *
     * @return Battery type 电池类型
     */
    @NonNull
    public BatteryType getBatteryType() {
        // DOUBLE unless overridden: seven constants return ALL and H35 returns SINGLE.
        return BatteryType.DOUBLE;
    }

    /**
     * Maximum number of audio files supported for upload
     * 支持上传的音频文件最大数量
     *
     * @return upload audio file maximum count 最大值
     */
    public int getMaxUploadAudioCount() {
        // No constant overrides it, so every product answers 3.
        return 3;
    }

    /**
     * Product active operation
     * 产品活动操作
     *
     * @return UiActions 活动操作
     */
    @NonNull
    public List<UiAction> getUiActions() {
        // Lists every UiAction in declaration order. No constant overrides it, so it does not
        // reflect which gestures a constant's reset layout covers: H50P's layout has no
        // TRIPLE_HIT, yet it is still listed.
        return List.of(UiAction.values());
    }

    /**
     * Product supports functionality
     * 产品支持的功能
     *
     * @return UiFunction 功能
     */
    @NonNull
    public List<UiFunction> getUiFunction() {
        // Eight entries ending in WORK_MODE. M192, M194, A01, A02 and M192_NEW inherit this list.
        return List.of(UiFunction.NONE, UiFunction.VOICE_ASSISTANT, UiFunction.PLAY_OR_PAUSE, UiFunction.PREVIOUS_SONG, UiFunction.NEXT_SONG,
                UiFunction.INCREASE_VOLUME, UiFunction.DECREASE_VOLUME, UiFunction.WORK_MODE);
    }

    /**
     * Supports M192 functions
     *
     * @return UiM192Function m192
     */
    @NonNull
    public List<UiM192Function> getUiM192Function() {
        // Only M192 and M192_NEW override it, and they return these same nine values.
        return List.of(UiM192Function.NONE, UiM192Function.PLAY_OR_PAUSE, UiM192Function.PREVIOUS_SONG, UiM192Function.NEXT_SONG, UiM192Function.INCREASE_VOLUME, UiM192Function.DECREASE_VOLUME,
                UiM192Function.DISCONNECT_RECONNECTION, UiM192Function.START_STOP_DISCONNECT, UiM192Function.BLUETOOTH_SWITCHING);
    }

    /**
     * Get product reset key settings
     * 获取产品重置按键设置
     *
     * @return Reset key setting implementation 重置按键设置实现
     */
    @NonNull
    public List<KeySettingsData> getResetUi() {
        // Inherited by M194, A01 and A02, whose isSupportKeySet is false. Left long press uses
        // WORK_MODE, which their inherited function list also contains.
        return List.of(new KeySettingsData(DeviceSide.LEFT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE), new KeySettingsData(DeviceSide.RIGHT, UiAction.CLICK, UiFunction.PLAY_OR_PAUSE),
                new KeySettingsData(DeviceSide.LEFT, UiAction.DOUBLE_CLICK, UiFunction.PREVIOUS_SONG), new KeySettingsData(DeviceSide.RIGHT, UiAction.DOUBLE_CLICK, UiFunction.NEXT_SONG),
                new KeySettingsData(DeviceSide.LEFT, UiAction.TRIPLE_HIT, UiFunction.DECREASE_VOLUME), new KeySettingsData(DeviceSide.RIGHT, UiAction.TRIPLE_HIT, UiFunction.INCREASE_VOLUME),
                new KeySettingsData(DeviceSide.LEFT, UiAction.LONG_PRESS, UiFunction.WORK_MODE), new KeySettingsData(DeviceSide.RIGHT, UiAction.LONG_PRESS, UiFunction.VOICE_ASSISTANT));
    }

    /**
     * False only for M194, A01 and A02. H50P, V20 and H35 restate true.
     */
    public boolean isSupportKeySet() {
        return true;
    }

    /**
     * False only for B18; B21 restates true.
     */
    public boolean isSupportKeySetReset() {
        return true;
    }

    /**
     * Twenty-two constants override this with true, and B21 restates false.
     */
    public boolean isSupportOta() {
        return false;
    }

    /**
     * True only for A01.
     */
    public boolean isSupportLightSetting() {
        return false;
    }

    /**
     * Twelve constants return true: B18, B16, E11T, E27A, B36, E26A, E16, E30, E25, H35, B38 and
     * E29A.
     */
    public boolean isSupportGameMode() {
        return false;
    }

    /**
     * Eight constants return true, and each of them lists NONE in getUiFunction.
     */
    public boolean isOnlyClickNone() {
        return false;
    }

    /**
     * True only for E27A and B36.
     */
    public boolean isSupportEarphoneMonitor() {
        return false;
    }

    /**
     * Eight constants return true: H50P, E15T, V20, B27, E16, E15T_Pro, T11 and E19T.
     */
    public boolean isSupportAnc() {
        return false;
    }

    /**
     * True only for E18T and E15T_Pro.
     */
    public boolean isSupportPlaySetting() {
        return false;
    }

    /**
     * True only for E15T and B27.
     */
    public boolean isSupportImmerseSleepMode() {
        return false;
    }

    /**
     * True only for E15T and B27, the same pair as isSupportImmerseSleepMode.
     */
    public boolean isSupportSleepAudio() {
        return false;
    }

    /**
     * No constant overrides it, so every product answers false.
     */
    public boolean isSupportSleepAudioUpload() {
        return false;
    }

    /**
     * True only for E18T and E15T_Pro; E11T restates false.
     */
    public boolean isSupportSleep() {
        return false;
    }

    /**
     * True only for B15 and E11T, the two constants whose function list includes SPATIAL_AUDIO.
     */
    public boolean isSupportSpatialAudio() {
        return false;
    }

    /**
     * True only for A01 and A02.
     */
    public boolean isSupportBluetoothBroadcast() {
        return false;
    }

    /**
     * No constant overrides it, so every constant returns NOT_SUPPORT, including the eight whose
     * isSupportAnc is true. The two methods are answered separately.
     */
    public AncType getAncType() {
        return AncType.NOT_SUPPORT;
    }

    @NonNull
    public SleepChipType getSleepChipType() {
        // Only E18T and E15T_Pro override it, both with QXW.
        return SleepChipType.WQ;
    }

    @NonNull
    public ConnectType getConnectType() {
        // Only E18T and E15T_Pro override it, both with YSLINK.
        return ConnectType.NORMAL;
    }

    /**
     * Linear scan in declaration order that returns the first constant whose id matches, or null.
     * The 31 nonzero ids are each used once, so each maps to one constant. Id 0 returns B38, and
     * an unused id such as 6 returns null, which callers must handle.
     */
    public static Product getProductById(int productId) {
        // values() returns a new array on each call, so every lookup allocates one. With 41
        // constants, a miss costs 41 comparisons.
        for (Product product : Product.values()) {
            if (product.getProductId() == productId) {
                return product;
            }
        }
        // Reached only when no constant uses the id, for example 6, 13 or 50.
        return null;
    }

    /**
     * Exact, case-sensitive match through String.equals. A null name matches nothing and returns
     * null, because no constant here returns a null name. Shared names resolve to the earlier
     * constant: "HJ-ME27A" gives E27A, "HJ-MH50P" gives H50P, "HJ-ME20A" gives E20A and "TelleRix
     * Brief Pro" gives M192.
     */
    public static Product getProductByName(String name) {
        for (Product product : values()) {
            if (product.getProductName().equals(name)) {
                return product;
            }
        }
        // Reached for any name no constant returns, including null and names that differ only in
        // case.
        return null;
    }

    /**
     * Same scan as getProductById, but returns whether any id matched, so it equals
     * getProductById(productId) != null. It checks ids only: isSupportDevice(1) is true although
     * B15.isSupport() is false.
     */
    public static boolean isSupportDevice(int productId) {
        for (Product product : values()) {
            if (product.getProductId() == productId) {
                return true;
            }
        }
        // False for every id no constant returns, such as 6 or 50.
        return false;
    }

}
