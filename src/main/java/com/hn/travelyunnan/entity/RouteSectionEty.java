/*
 * Empty entity class; it declares no fields or methods.
 */
package com.hn.travelyunnan.entity;

public class RouteSectionEty {
}
