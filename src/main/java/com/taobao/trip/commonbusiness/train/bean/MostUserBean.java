package com.taobao.trip.commonbusiness.train.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A frequent passenger as the train pages list it.
 */
public class MostUserBean implements Serializable {
    public String passengerId;
    public String name;
    public String certType;
    public String certNumber;
    public String phone;

    /**
     * One user bean per passenger of the list, in order; null entries are skipped.
     */
    public static List<MostUserBean> translateToUserBean(PassengersListBean bean) {
        List<MostUserBean> users = new ArrayList<>();
        if (bean == null || bean.passengers == null) {
            return users;
        }
        for (PassengersListBean.PassengerBean passenger : bean.passengers) {
            if (passenger == null) {
                continue;
            }
            MostUserBean user = new MostUserBean();
            user.passengerId = passenger.passengerId;
            user.name = passenger.name;
            user.certType = passenger.certType;
            user.certNumber = passenger.certNumber;
            user.phone = passenger.phone;
            users.add(user);
        }
        return users;
    }
}
