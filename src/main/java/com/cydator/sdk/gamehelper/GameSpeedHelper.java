package com.cydator.sdk.gamehelper;

/**
 * The game speed: the multiple set by the speed dialog while speeding is enabled, 1 otherwise.
 */
public class GameSpeedHelper {
    private static final GameSpeedHelper INSTANCE = new GameSpeedHelper();
    private final ConfigWrapper configWrapper = new ConfigWrapper();
    private volatile boolean enable;
    private volatile float multiple = 1f;

    public static GameSpeedHelper getInstance() {
        return INSTANCE;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public void setMultiple(float multiple) {
        this.multiple = multiple;
    }

    public ConfigWrapper getConfigWrapper() {
        return configWrapper;
    }

    public class ConfigWrapper {
        public float getSpeed() {
            return enable ? multiple : 1f;
        }
    }
}
