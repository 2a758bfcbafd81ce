/*
 * Reading this before it is assigned throws UninitializedPropertyAccessException.
 */
package project

lateinit var info: ProjectInfo
