/*
 * Callbacks through which the presenter reports to the profile screen: two network states, and
 * success and failure pairs for category loading, basic info and password updates.
 */
package profile;

import com.raven.reader.base.models.Recommendation;

import java.util.ArrayList;
import java.util.HashMap;

public interface ProfileView {
    void networkNotAvailable();
    void networkNotConnected();
    void onRecommendationLoaded(ArrayList<Recommendation> recommendationList, HashMap<String,String> checkedItems);
    void onRecommendationLoadFailed(String message);
    void onBasicInfoUpdated();
    void onBasicInfoUpdateFailed(String message);
    void onPasswordUpdated();
    void onPasswordUpdateFailed(String message);
}
