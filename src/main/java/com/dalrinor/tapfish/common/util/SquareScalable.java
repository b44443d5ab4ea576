/*
 * Marker annotation with no members and the default class-file retention.
 */
package com.dalrinor.tapfish.common.util;

public @interface SquareScalable {

}
