/*
 * Empty open base type that BaseViewModel requires its model type to extend.
 */
package com.mirora.dmh.base

open class BaseModel
