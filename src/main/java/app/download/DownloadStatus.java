/*
 * Named end states of a download request, held as plain enum constants.
 */
package app.download;

public enum DownloadStatus {
  COMPLETED,
  ERROR,
  CANCELED,
  FILE_BUSY,
  SAME_TASK_BUSY,
  PRE_ALLOCATE_FAILED
}
