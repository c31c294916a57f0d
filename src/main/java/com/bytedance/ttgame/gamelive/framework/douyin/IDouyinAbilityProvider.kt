package com.bytedance.ttgame.gamelive.framework.douyin

/**
 * Handed in through InitConfig.Builder.setDouyinAbilityProvider; carries no members.
 */
interface IDouyinAbilityProvider
