package com.dalrinor.gapi.common.util;

/**
 * Status values shared by the fetchers, downloaders and the zip utility.
 */
public class Constants {

	public static final int BUFFER_LENGTH = 1024;

	public enum StatusType {
		kGAStatusOk,
		kGAResponseFailure,
		kGAResponseStatusNoOK,
		kGAResponseTimeout,
		kGAURLNill,
		kGADBFileNotExists,
		kGAFileVerificationFailed,
		kGAZipExtractionFailedWithUnknownException,
		kGAZipFileCreateError,
		kGAZipInavlidSavePath,
		kGAZipInvalidContentFile,
		kGAZipInvalidSourcePath,
		kGAZipSourceFileNotValid
	}

	/**
	 * Outcome of an operation: its type, whether it succeeded, a description and, for an
	 * extraction, the name of the entry written last.
	 */
	public static class Status {
		private final StatusType statusType;
		private final boolean success;
		private final String description;
		private final String entryName;

		public Status(StatusType statusType, boolean success, String description, String entryName) {
			this.statusType = statusType;
			this.success = success;
			this.description = description;
			this.entryName = entryName;
		}

		public boolean isSuccess() {
			return success;
		}

		public StatusType getStatusType() {
			return statusType;
		}

		public String getDescription() {
			return description;
		}

		public String getEntryName() {
			return entryName;
		}
	}
}
