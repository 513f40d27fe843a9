/*
 * Implements LevelDService with only what BaseService gives and adds no members.
 */
package com.lannotix.ads;

public class LevelDServiceImpl extends BaseService implements LevelDService {
}
