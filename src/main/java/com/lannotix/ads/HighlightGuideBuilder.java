package com.lannotix.ads;

/** MiningAdapter's name for GuideBuilder. */
public class HighlightGuideBuilder extends GuideBuilder {
}
