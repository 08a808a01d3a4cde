package aai.telemetry;

public final class ConfigStore {
    public static int value;

    private ConfigStore() {}
}
