/*
 * Three priority levels; declaration order gives DEFAULT ordinal zero and HIGHEST ordinal two.
 */
package unnamed;

public enum Priority {
  DEFAULT,
  VERY_LOW,
  HIGHEST
}
