/*
 * Implements LevelCService with only what BaseService gives and adds no members.
 */
package com.lannotix.ads;

public class LevelCServiceImpl extends BaseService implements LevelCService {
}
