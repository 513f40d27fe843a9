package com.lannotix.ads;

/** A guide step showing the bobbing hand hint below the target. */
public class CarGuideComponent extends GuideViewFactory {
}
