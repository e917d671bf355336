/*
 * Carries a project id and the name of the page it came from between Android components, as a
 * Parcelable.
 */
package com.obbevel.scanner.edit;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class EditPageJumpModel implements Parcelable {

    //来自哪个页面
    public String pageFrom;
    //项目id
    public String projectId;

    /**
     * Reads in the same order that writeToParcel writes, projectId then pageFrom; changing one
     * order without the other swaps the two strings.
     */
    public EditPageJumpModel(Parcel in) {
        projectId = in.readString();
        pageFrom = in.readString();
    }

    public EditPageJumpModel(String projectId, String pageFrom) {
        this.projectId = projectId;
        this.pageFrom = pageFrom;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(projectId);
        dest.writeString(pageFrom);
    }

    /**
     * Lets Android rebuild the model from a Parcel and allocate typed arrays of it.
     */
    public static final Creator<EditPageJumpModel> CREATOR = new Creator<EditPageJumpModel>() {
        @Override
        public EditPageJumpModel createFromParcel(Parcel in) {
            return new EditPageJumpModel(in);
        }

        @Override
        public EditPageJumpModel[] newArray(int size) {
            return new EditPageJumpModel[size];
        }
    };
}
