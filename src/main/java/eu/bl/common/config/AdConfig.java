package eu.bl.common.config;

/**
 * The game's screen and board configuration, held by the application as adConfig; each game
 * subclasses it with its own layout values (FruitPanelView).
 */
public class AdConfig {
}
