/*
 * Operations the profile screen asks of its presenter: loading categories, saving basic info,
 * password and preferred categories, and attaching or detaching.
 */
package profile;

import com.raven.reader.base.models.User;

import base.BasePresenter;

public interface ProfilePresenter extends BasePresenter {
    void getRecommendationList();
    void subscribe();
    void unsubscribe();
    void updateUserBasicInfo(User user);
    void updateUserPassword(String oldPass, String newPass, String reNewPass);
    void updateUserRecommendation(String selectItems);
}
