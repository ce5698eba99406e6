package dev.lone.itemsadder.api;

/**
 * API handle of an entity that shows a custom model; a model renderer keeps the one handed out.
 */
public class CustomEntity
{
}
