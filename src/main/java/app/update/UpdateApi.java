/*
 * Retrofit service with one GET that fetches the public update check as an UpdateModel.
 */
package app.update;

import com.obbevel.scanner.update.UpdateModel;

public interface UpdateApi {

    @retrofit2.http.GET("/configs/checkUpdate/public")
    retrofit2.Call<UpdateModel> checkUpdate();

}
