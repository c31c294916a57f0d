/*
 * Declares an interface with no members, so it serves only as a type tag.
 */
package com.bytedance.ttgame.gamelive.player.base

interface PlayerMarker
