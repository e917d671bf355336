package app.update;

import com.obbevel.scanner.update.UpdateModel;

public interface UpdateApi {

    @bc.f_2("/configs/checkUpdate/public")
    zb.b_2<UpdateModel> checkUpdate();

}
