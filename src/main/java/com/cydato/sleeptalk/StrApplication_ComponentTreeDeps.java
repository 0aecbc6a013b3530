/*
 * An empty final class with no members, fields or behaviour.
 */
package com.cydato.sleeptalk;

public final class StrApplication_ComponentTreeDeps {
}
