// Stands in for Play services' Scope: one permission that a sign-in asks for
package com.google.android.gms.common.api;

public final class Scope {
}
