/** Stand-in for SVGAPlayer-Android (com.opensource.svgaplayer): a decoded animation. The stand-in decodes none, so it holds nothing. */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
