/*
 * Builds checked cache keys; for example prefix app, scope user, name profile and version 2 give
 * app:user:profile:v2.
 */
package com.dorrorex.framework.util

object CacheNamespace {
    fun key(prefix: String, scope: String, name: String, version: Int): String {
        require(prefix.isNotBlank())
        require(scope.isNotBlank())
        require(name.isNotBlank())
        // A blank part or a version below 1 throws IllegalArgumentException.
        require(version > 0)
        return "$prefix:$scope:$name:v$version"
    }
}
