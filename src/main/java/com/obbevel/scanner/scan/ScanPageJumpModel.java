/*
 * Bundles a project id, a scan type, an operation type, a step and a document id so they can
 * travel through a Parcel. CREATOR rebuilds instances through the Parcel constructor, which must
 * mirror writeToParcel.
 */
package com.obbevel.scanner.scan;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class ScanPageJumpModel implements Parcelable {
    public String projectId;
    public int scanType;
    public int optionType;//扫描操作类型
    public int scanStep;

    /**
     * The four-argument constructor leaves this empty, yet it is still written to and read from
     * parcels.
     */
    public String changeDocumentId = "";

    public ScanPageJumpModel(String projectId,
                             int scanType,
                             int optionType,
                             int scanStep
    ) {
        this.projectId = projectId;
        this.scanType = scanType;
        this.optionType = optionType;
        this.scanStep = scanStep;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: projectId, scanType,
     * optionType, scanStep, changeDocumentId. Any reordering shifts every value that follows.
     */
    public ScanPageJumpModel(Parcel in) {
        projectId = in.readString();
        scanType = in.readInt();
        optionType = in.readInt();
        scanStep = in.readInt();
        changeDocumentId = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(projectId);
        parcel.writeInt(scanType);
        parcel.writeInt(optionType);
        parcel.writeInt(scanStep);
        parcel.writeString(changeDocumentId);
    }

    /**
     * True only for 101 through 199, so both 100 and 200 return false.
     */
    public boolean isDocuments(){
        return scanType>100&&scanType<200;
    }

    /**
     * Parcelable needs this static field to recreate single objects and typed arrays.
     */
    public static final Creator<ScanPageJumpModel> CREATOR = new Creator<ScanPageJumpModel>() {
        @Override
        public ScanPageJumpModel createFromParcel(Parcel in) {
            return new ScanPageJumpModel(in);
        }

        @Override
        public ScanPageJumpModel[] newArray(int size) {
            return new ScanPageJumpModel[size];
        }
    };
}
