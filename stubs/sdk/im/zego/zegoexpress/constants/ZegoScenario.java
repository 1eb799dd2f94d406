/* Stand-in for Zego Express's engine scenario: kept by the engine it is created with. */
package im.zego.zegoexpress.constants;

public enum ZegoScenario {
    GENERAL
}
