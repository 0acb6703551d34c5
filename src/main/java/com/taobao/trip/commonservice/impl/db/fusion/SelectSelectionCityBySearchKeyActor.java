/*
 * Answers a city search carried on a bus message, choosing the lookup source from the business
 * name. Hotel and flight keywords go to an online suggestion service. Trains try the local station
 * database and switch to an online service if that throws. Buses ask for departure or arrival
 * suggestions, depending on whether a departure city was passed. Journey-route and nearby-spot
 * keywords query local databases. Network branches return at once and fill the incoming message's
 * response later from their callbacks. getDbData is a separate offline path that reads the fields
 * and flight managers left by the latest processFusionMessage call, so it must run after that
 * call.
 */
package com.taobao.trip.commonservice.impl.db.fusion;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.trip.common.api.FusionActor;
import com.taobao.trip.common.api.FusionBus;
import com.taobao.trip.common.api.FusionCallBack;
import com.taobao.trip.common.api.FusionMessage;
import com.taobao.trip.common.network.impl.MTopNetTaskMessage;
import com.taobao.trip.common.util.StaticContext;
import com.taobao.trip.commonservice.db.bean.TripDomesticFlightNearCity;
import com.taobao.trip.commonservice.db.bean.TripSelectionCity;
import com.taobao.trip.commonservice.impl.db.TripDomesticFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticHotelCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticJourneyRouteCityManager;
import com.taobao.trip.commonservice.impl.db.TripDomesticTrainStationManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalFlightCityManager;
import com.taobao.trip.commonservice.impl.db.TripGlobalHotelCityManager;
import com.taobao.trip.commonservice.netrequest.CityBusArrSuggestNet;
import com.taobao.trip.commonservice.netrequest.CityBusDepSuggestNet;
import com.taobao.trip.commonservice.netrequest.CitySuggestNet;
import com.taobao.trip.commonservice.netrequest.CityTrainSuggestNet;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-message state lives in instance fields, so each new message overwrites searchKey, bizName,
 * cityType and the managers read by getDbData and by callbacks still pending.
 */
public class SelectSelectionCityBySearchKeyActor extends FusionActor {

    /**
     * Same object as the message parameter. The train branch and the final else write through this
     * field; the other branches write through the parameter.
     */
    public FusionMessage mFusionMessage;
    public String searchKey, bizName;
    public TripDomesticFlightCityManager domesticFlightCityManager;
    public TripGlobalFlightCityManager globalFlightManager;
    /**
     * Null or 0 selects domestic flights and 1 global flights. For hotels, getDbData treats null
     * or 3 as domestic only and 0 or 1 as global plus domestic.
     */
    public Integer cityType;
    /**
     * Derived in processFusionMessage from bizName and cityType, and at most one is true. Example:
     * bizName "FLIGHT" with cityType 2 sets both false, so the message reaches the final else and
     * gets a null response.
     */
    public boolean isDemesticFlight, isGlobalFlight;

    /**
     * The empty default is replaced by the message parameter, which may be null. The bus branch
     * treats null and empty alike as no departure city.
     */
    private String busDepCity = "";
    /**
     * Passed through unchanged as the suggestion request's clientJsonString.
     */
    public String clientParam;

    /**
     * Reads the parameters, picks one branch and always returns true. Synchronous branches set the
     * response before returning. Network branches leave it to callbacks, which set a list on
     * success and null on failure.
     */
    @Override
    public boolean processFusionMessage(FusionMessage message) {

        this.mFusionMessage = message;
        // Must be non-null for the hotel, flight and bus branches, which call trim on it. The
        // train and local-database branches pass it untrimmed.
        searchKey = (String) message.getParam("searchKey");
        bizName = (String) message.getParam("bizName");
        busDepCity = (String) message.getParam("busDepCity");
        clientParam = (String) message.getParam("clientJsonString");

        cityType = (Integer) message.getParam("cityType");
        // "flight" matches in any letter case here. The other business names below must match
        // exactly to select a branch.
        isDemesticFlight = "flight".equalsIgnoreCase(bizName) && (cityType == null || cityType == 0);
        isGlobalFlight = "flight".equalsIgnoreCase(bizName) && (cityType != null && cityType == 1);
        // These are built on every message, whatever the branch. Only getDbData uses them, and
        // the ones from an earlier message are released before they are replaced.
        if (domesticFlightCityManager != null) {
            domesticFlightCityManager.release();
        }
        if (globalFlightManager != null) {
            globalFlightManager.release();
        }
        domesticFlightCityManager = new TripDomesticFlightCityManager(context);
        globalFlightManager = new TripGlobalFlightCityManager(context);

        // Hotels and both kinds of flight share one suggestion service, told apart by bizType.
        if ("hotel".equals(bizName) || isDemesticFlight || isGlobalFlight) {
            CitySuggestNet.CitySuggestRequest request = new CitySuggestNet.CitySuggestRequest();
            if ("hotel".equalsIgnoreCase(bizName)) {
                request.bizType = "2";
            } else if (isDemesticFlight) {
                request.bizType = "0";
            } else if (isGlobalFlight) {
                request.bizType = "1";
            }
            request.inputStr = searchKey.trim();
            // Region is fixed at 2 for all three kinds of request.
            request.region = 2;
            request.clientJsonString = clientParam;
            // convertToNeedObject unwraps the response to its data payload and returns null for
            // any other type. The callback then reads that payload as a JSON string.
            MTopNetTaskMessage<CitySuggestNet.CitySuggestRequest> messagea = new MTopNetTaskMessage<CitySuggestNet.CitySuggestRequest>(request, CitySuggestNet.CitySuggestResponse.class) {
                private static final long serialVersionUID = -5786383727587916625L;

                @Override
                public Object convertToNeedObject(Object object) {
                    if (object instanceof CitySuggestNet.CitySuggestResponse) {
                        return ((CitySuggestNet.CitySuggestResponse) object).getData();
                    }
                    return null;
                }
            };

            messagea.setFusionCallBack(new FusionCallBack() {
                @Override
                public void onFinish(FusionMessage msg) {
                    super.onFinish(msg);

                    List resultList = new ArrayList();
                    // Holds the cities without an airport together with their nearby airports.
                    // These are appended after all other entries, so they always come at the end
                    // of the list.
                    List<TripSelectionCity> nearYouCities = new ArrayList<TripSelectionCity>();

                    String sections = (String) msg.getResponseData();
                    // The bizName field is read when the callback runs, not when the request was
                    // sent, so a later message on this actor before the answer arrives changes
                    // which parser is used.
                    if ("hotel".equalsIgnoreCase(bizName)) {
                        // Each hotel destination is wrapped unchanged in extraInfo; no name or
                        // code fields are copied into the entry.
                        CitySuggestNet.HotelDestination citySuggestData = JSON.parseObject(sections, CitySuggestNet.HotelDestination.class);
                        List<CitySuggestNet.Destination> citys = citySuggestData.getExtInfo().destination;
                        if (citys != null) {
                            for (CitySuggestNet.Destination city : citys) {
                                TripSelectionCity c = new TripSelectionCity();
                                c.extraInfo = city;
                                resultList.add(c);
                            }
                        }
                    } else {

                        CitySuggestNet.CitySuggestData citySuggestData = JSON.parseObject(sections, CitySuggestNet.CitySuggestData.class);
                        // As in the hotel branch, a null city list yields an empty result.
                        List<CitySuggestNet.City> citys = citySuggestData.getCityList();
                        if (citys == null) {
                            citys = new ArrayList<CitySuggestNet.City>();
                        }

                        // Each city gives one entry. Its nearby airports and related cities follow
                        // it, each in its own list.
                        for (CitySuggestNet.City city : citys) {

                            TripSelectionCity c = new TripSelectionCity();
                            c.setName(city.getCityName());
                            c.setIsProvince(city.getIsProvince());
                            c.setIataCode(city.getCityCode());
                            c.setProvinceName(city.getProvince());
                            c.setCountryName(city.getCountry());
                            c.setRegion(city.getRegion());
                            c.airportInfo = city.airportInfo;//机场信息
                            if (city.getVisaType() != null && !TextUtils.isEmpty(city.getVisaType())) {
                                c.setVisaType(city.getVisaType());
                            }

                            List<CitySuggestNet.NearByCity> nearBys = city.getNearBys();
                            List<CitySuggestNet.RecommendCity> recommendCities = city.getRecommendCities();
                            // Label choice: a city with nearby airports becomes a clickable header
                            // in the nearby list. Otherwise, a city with recommended cities
                            // becomes a clickable province prompt in the main list. Otherwise the
                            // plain suggest name is shown. Nearby airports take priority when a
                            // city has both lists.
                            if (nearBys != null && nearBys.size() > 0) {
                                c.setDisplayName("\"" + city.getSuggestName() + "\"没有机场");
                                c.setIsClickable(1);
                                nearYouCities.add(c);
                            } else if (recommendCities != null && recommendCities.size() > 0) {
                                c.setDisplayName("\"" + city.getSuggestName() + "\"是省份，您要找的是不是：");
                                c.setIsClickable(1);
                                resultList.add(c);
                            } else {
                                c.setDisplayName(city.getSuggestName());
                                resultList.add(c);
                            }

                            //附近机场列表
                            if (nearBys != null && !nearBys.isEmpty()) {
                                // Each nearby airport is placed right after its header, with the
                                // distance shown as the service returned it. getDbData, by
                                // contrast, divides its distance by 1000.
                                for (CitySuggestNet.NearByCity nearbyCity : nearBys) {

                                    TripSelectionCity nbc = new TripSelectionCity();
                                    nbc.setName(nearbyCity.getCityName());
                                    nbc.setIataCode(nearbyCity.getCityCode());
                                    nbc.setRegion(nearbyCity.getRegion());
                                    nbc.setDisplayName("附近机场  <font color=#EE9900>" + nearbyCity.getSuggestName() + "-" + nearbyCity.getDistance() + "公里</font>");
                                    nearYouCities.add(nbc);
                                }
                            }

                            //关联城市
                            if (recommendCities != null && !recommendCities.isEmpty()) {
                                // Related cities follow their province prompt directly in the main
                                // list and are flagged as non-province entries.
                                for (CitySuggestNet.RecommendCity recommendCity : recommendCities) {

                                    TripSelectionCity rc = new TripSelectionCity();

                                    rc.setName(recommendCity.getCityName());
                                    rc.setIataCode(recommendCity.getCityCode());
                                    rc.setRegion(recommendCity.getRegion());
                                    rc.setDisplayName("相关城市：<font color=#EE9900>" + recommendCity.getCityName() + "</font>");
                                    rc.setIsProvince("false");
                                    resultList.add(rc);
                                }
                            }

                        }
                        // Example: the cities A (plain), B (no airport, nearby X and Y) and C
                        // (plain) give the order A, C, B, X, Y.
                        if (nearYouCities != null && !nearYouCities.isEmpty()) {
                            resultList.addAll(nearYouCities);
                        }
                    }

                    // Written to the outer message captured from processFusionMessage, not to the
                    // network message msg.
                    message.setResponseData(resultList);
                }

                @Override
                public void onFailed(FusionMessage msg) {
                    super.onFailed(msg);

                    // Null, unlike an empty list, tells the caller that the lookup failed.
                    message.setResponseData(null);
                }
            });
            // The caller's message holds no response until onFinish or onFailed runs for this
            // request.
            FusionBus.getInstance(StaticContext.context()).sendMessage(messagea);

        } else if ("train".equals(bizName)) {
            // The local query runs synchronously. Any exception it throws switches the lookup to
            // the online station suggestion service.
            TripDomesticTrainStationManager trainStationManager = new TripDomesticTrainStationManager(context);
            try {
                mFusionMessage.setResponseData(trainStationManager.selectSelectionCityBySearchKey(searchKey));
            } catch (Exception e) {
                //本地车站库查询失败时改用线上联想
                CityTrainSuggestNet.Request request = new CityTrainSuggestNet.Request();
                request.keyword = searchKey;
                // There is no convertToNeedObject override here, so the callback receives the
                // whole Response and unwraps getData itself.
                MTopNetTaskMessage<CityTrainSuggestNet.Request> cityQueryMessage = new MTopNetTaskMessage<CityTrainSuggestNet.Request>(request, CityTrainSuggestNet.Response.class);
                cityQueryMessage.setFusionCallBack(new FusionCallBack() {
                    List<TripSelectionCity> items = new ArrayList<>();

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onFinish(FusionMessage msg) {
                        super.onFinish(msg);
                        // Reset on each finish so that a repeated callback does not add to earlier
                        // results. Only station names are copied.
                        items = new ArrayList<>();
                        if (msg != null && msg.getResponseData() != null) {
                            CityTrainSuggestNet.Response mQueryResponse = (CityTrainSuggestNet.Response) msg.getResponseData();
                            CityTrainSuggestNet.CityTrainSuggestData cityTrainSuggestData = mQueryResponse.getData();
                            if (cityTrainSuggestData != null && cityTrainSuggestData.getStationSuggest() != null) {
                                List<CityTrainSuggestNet.CityTrainSuggest> mQuerySuggest = cityTrainSuggestData.getStationSuggest();
                                for (CityTrainSuggestNet.CityTrainSuggest mCityTrainSuggest : mQuerySuggest) {
                                    TripSelectionCity c = new TripSelectionCity();
                                    c.setName(mCityTrainSuggest.getStationName());
                                    items.add(c);
                                }
                            }
                        }
                        // An empty list when the response, its data or its station list is
                        // missing.
                        message.setResponseData(items);
                    }

                    @Override
                    public void onFailed(FusionMessage msg) {
                        super.onFailed(message);
                        message.setResponseData(null);
                    }
                });
                FusionBus.getInstance(StaticContext.context()).sendMessage(cityQueryMessage);
            } finally {
                // Runs right after the fallback request is queued, and also after a local success.
                // The callback never touches this manager, so the later answer does not depend on
                // it.
                if (trainStationManager != null) {
                    trainStationManager.release();
                }
            }
        } else if ("bus".equals(bizName)) {
            // Without a departure city, the key is searched as a departure. Otherwise it is
            // searched as an arrival from busDepCity.
            if (TextUtils.isEmpty(busDepCity)) {
                CityBusDepSuggestNet.CityBusDepSuggestRequest request = new CityBusDepSuggestNet.CityBusDepSuggestRequest();
                request.key = searchKey.trim();
                MTopNetTaskMessage<CityBusDepSuggestNet.CityBusDepSuggestRequest> messagea = new MTopNetTaskMessage<CityBusDepSuggestNet.CityBusDepSuggestRequest>(request, CityBusDepSuggestNet.CityBusDepSuggestResponse.class) {
                    private static final long serialVersionUID = -5786383727587916625L;

                    @Override
                    public Object convertToNeedObject(Object object) {
                        if (object instanceof CityBusDepSuggestNet.CityBusDepSuggestResponse) {
                            return ((CityBusDepSuggestNet.CityBusDepSuggestResponse) object).getData();
                        }
                        return null;
                    }

                };
                messagea.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onFinish(FusionMessage msg) {
                        super.onFinish(msg);

                        // Missing data or a missing suggestion list yields an empty result.
                        CityBusDepSuggestNet.CityBusDepSuggestData depData = (CityBusDepSuggestNet.CityBusDepSuggestData) msg.getResponseData();
                        List<CityBusDepSuggestNet.Suggestion> sections = depData != null ? depData.getSuggestions() : null;
                        if (sections == null) {
                            sections = new ArrayList<CityBusDepSuggestNet.Suggestion>();
                        }
                        List resultList = new ArrayList();
                        for (CityBusDepSuggestNet.Suggestion section : sections) {
                            TripSelectionCity c = new TripSelectionCity();
                            c.setName(section.name);
                            c.setPinyin(section.py);
                            // Only departure suggestions carry the presale day count.
                            c.setPresellDay(section.preSellDay);
                            resultList.add(c);
                        }
                        // An empty list when the data or its suggestion list is missing; null is
                        // kept for failures.
                        message.setResponseData(resultList);
                    }

                    @Override
                    public void onFailed(FusionMessage msg) {
                        super.onFailed(msg);

                        message.setResponseData(null);
                    }
                });
                FusionBus.getInstance(StaticContext.context()).sendMessage(messagea);
            } else {
                CityBusArrSuggestNet.CityBusArrSuggestRequest request = new CityBusArrSuggestNet.CityBusArrSuggestRequest();
                request.input = searchKey.trim();
                request.depCity = busDepCity;
                MTopNetTaskMessage<CityBusArrSuggestNet.CityBusArrSuggestRequest> messagea = new MTopNetTaskMessage<CityBusArrSuggestNet.CityBusArrSuggestRequest>(request, CityBusArrSuggestNet.CityBusArrSuggestResponse.class) {
                    private static final long serialVersionUID = -5786383727587916625L;

                    @Override
                    public Object convertToNeedObject(Object object) {
                        if (object instanceof CityBusArrSuggestNet.CityBusArrSuggestResponse) {
                            return ((CityBusArrSuggestNet.CityBusArrSuggestResponse) object).getData();
                        }
                        return null;
                    }
                };
                messagea.setFusionCallBack(new FusionCallBack() {
                    @Override
                    public void onFinish(FusionMessage msg) {
                        super.onFinish(msg);

                        // Same shape as the departure callback: null data or a null list gives an
                        // empty list, and only name and pinyin are kept.
                        CityBusArrSuggestNet.CityBusArrSuggestData arrData = (CityBusArrSuggestNet.CityBusArrSuggestData) msg.getResponseData();
                        List<CityBusArrSuggestNet.Suggestion> sections = arrData != null ? arrData.getSuggestions() : null;
                        if (sections == null) {
                            sections = new ArrayList<CityBusArrSuggestNet.Suggestion>();
                        }
                        List resultList = new ArrayList();
                        for (CityBusArrSuggestNet.Suggestion section : sections) {
                            TripSelectionCity c = new TripSelectionCity();
                            c.setName(section.name);
                            c.setPinyin(section.py);
                            resultList.add(c);
                        }
                        message.setResponseData(resultList);
                    }

                    @Override
                    public void onFailed(FusionMessage msg) {
                        super.onFailed(msg);

                        message.setResponseData(null);
                    }
                });
                FusionBus.getInstance(StaticContext.context()).sendMessage(messagea);
            }
        } else if ("journey_route".equals(bizName)) {
            // Local lookup done synchronously; the response is set before the method returns.
            TripDomesticJourneyRouteCityManager manager = new TripDomesticJourneyRouteCityManager(context);
            message.setResponseData(manager.selectSelectionCityBySearchKey(searchKey));
            manager.release();
        } else if ("nearbySpot".equals(bizName)) {
            // Same synchronous pattern as the journey-route branch, against the nearby-spot city
            // data.
            TripNearbySpotCityManager manager = new TripNearbySpotCityManager(context);
            message.setResponseData(manager.selectSelectionCityBySearchKey(searchKey));
            manager.release();
        } else {
            // Unknown business names get a null response, and so does a flight whose cityType is
            // not null, 0 or 1.
            mFusionMessage.setResponseData(null);
        }
        // Always true, even while the answer is still pending in a network callback.
        return true;
    }


    /**
     * Offline counterpart of the hotel and flight suggestion lookup, driven by the fields set in
     * the last processFusionMessage. It sets the response synchronously and does nothing for other
     * business names. The hotel test here is case-sensitive.
     */
    public void getDbData(FusionMessage message) {

        if ("hotel".equals(bizName)) {
            // Null or 3 searches domestic hotels only. 0 or 1 puts global matches first and
            // appends domestic ones. Any other value leaves the response unset.
            if (cityType == null || cityType == 3) {
                TripDomesticHotelCityManager hotelCityManager = new TripDomesticHotelCityManager(context);
                message.setResponseData(hotelCityManager.selectSelectionCityBySearchKey(searchKey));
                hotelCityManager.release();
            } else if (cityType == 1 || cityType == 0) {
                TripGlobalHotelCityManager globalHotelCityManager = new TripGlobalHotelCityManager(context);
                // The returned list receives the domestic matches through addAll, so it must be
                // non-null.
                List<TripSelectionCity> selectionCitiesList = globalHotelCityManager.selectSelectionCityBySearchKey(searchKey);
                TripDomesticHotelCityManager hotelCityManager = new TripDomesticHotelCityManager(context);
                List<TripSelectionCity> domesticHotels = hotelCityManager.selectSelectionCityBySearchKey(searchKey);
                if (domesticHotels != null && domesticHotels.size() > 0) {
                    selectionCitiesList.addAll(domesticHotels);
                }
                message.setResponseData(selectionCitiesList);
                hotelCityManager.release();

                globalHotelCityManager.release();
            }
        } else if (isDemesticFlight) {
            // Holds the previous row's city name, so one header is emitted for each run of rows
            // with the same city. Rows for one city must be adjacent, or its header repeats.
            String lastCityName = null;
            List<TripSelectionCity> selectionCitiesList = new ArrayList<TripSelectionCity>();
            List<TripSelectionCity> recommandCitiesList = new ArrayList<TripSelectionCity>();
            // Each row pairs a searched city with an airport city. A distance of 0 means the city
            // itself has an airport.
            List<TripDomesticFlightNearCity> nearCityList = domesticFlightCityManager.selectCityWithNearFlightCityBySearchKey(searchKey, false);
            TripSelectionCity city;
            if (nearCityList != null) {
                for (TripDomesticFlightNearCity nearCity : nearCityList) {
                    city = new TripSelectionCity();
                    // Rows for cities with their own airport go to the main list. Other rows
                    // become nearby-airport entries under a header in the recommendation list.
                    if (nearCity.getDistance() == 0) {
                        city.setName(nearCity.getCityName());
                        city.setPinyin(nearCity.getCityPinyin());
                        city.setIataCode(nearCity.getIataCode());
                        selectionCitiesList.add(city);
                    } else {
                        int distance;
                        if (!nearCity.getCityName().equals(lastCityName)) {
                            TripSelectionCity city2 = new TripSelectionCity();
                            city2.setDisplayName("\"" + nearCity.getCityName() + "\"没有机场");
                            recommandCitiesList.add(city2);
                            lastCityName = nearCity.getCityName();
                        }
                        city.setName(nearCity.getNearCityName());
                        city.setPinyin(nearCity.getCityPinyin());
                        city.setIataCode(nearCity.getIataCode());
                        // Integer division truncates: a distance of 35600 shows as 35, and
                        // anything under 1000 shows as 0.
                        distance = nearCity.getDistance() / 1000;
                        city.setDisplayName("附近机场  <font color=#EE9900>" + nearCity.getNearCityName() + "-" + distance + "公里</font>");
                        recommandCitiesList.add(city);
                    }
                }
                // Global matches are queried only when the near-city list is non-null. They are
                // placed between the cities with their own airport and the nearby-airport groups.
                List<TripSelectionCity> globalSelectionCitiesList = globalFlightManager.selectSelectionCityBySearchKey(searchKey);
                globalFlightManager.release();
                if (globalSelectionCitiesList != null && globalSelectionCitiesList.size() > 0) {
                    selectionCitiesList.addAll(globalSelectionCitiesList);
                }

                // Final order: cities with an airport, then global matches, then each no-airport
                // header followed by its nearby airports.
                if (recommandCitiesList != null) {
                    selectionCitiesList.addAll(recommandCitiesList);
                }
            }
            // An empty list when the near-city query returned null.
            message.setResponseData(selectionCitiesList);
            domesticFlightCityManager.release();
            globalFlightManager.release();
        } else if (isGlobalFlight) {
            // Row handling matches the domestic branch, but global matches come first, and headers
            // and nearby entries are interleaved in one list.
            String lastCityName = null;
            List<TripSelectionCity> selectionCitiesList = new ArrayList<TripSelectionCity>();
            List<TripSelectionCity> globalSelectionCitiesList = globalFlightManager.selectSelectionCityBySearchKey(searchKey);
            if (globalSelectionCitiesList != null && globalSelectionCitiesList.size() > 0) {
                selectionCitiesList.addAll(globalSelectionCitiesList);
            }

            TripSelectionCity city;
            // Global flights also search the domestic near-city data, after the global matches.
            List<TripDomesticFlightNearCity> nearCityList = domesticFlightCityManager.selectCityWithNearFlightCityBySearchKey(searchKey, false);
            if (nearCityList != null) {
                for (TripDomesticFlightNearCity nearCity : nearCityList) {
                    city = new TripSelectionCity();
                    if (nearCity.getDistance() == 0) {
                        city.setName(nearCity.getCityName());
                        city.setIataCode(nearCity.getIataCode());
                        city.setPinyin(nearCity.getCityPinyin());
                    } else {
                        int distance;
                        if (!nearCity.getCityName().equals(lastCityName)) {
                            TripSelectionCity city2 = new TripSelectionCity();
                            city2.setDisplayName("\"" + nearCity.getCityName() + "\"没有机场");
                            selectionCitiesList.add(city2);
                            lastCityName = nearCity.getCityName();
                        }
                        city.setName(nearCity.getNearCityName());
                        city.setPinyin(nearCity.getCityPinyin());
                        city.setIataCode(nearCity.getIataCode());
                        distance = nearCity.getDistance() / 1000;
                        city.setDisplayName("附近机场  <font color=#EE9900>" + nearCity.getNearCityName() + "-" + distance + "公里</font>");
                    }
                    // Reached by both kinds of row, so each row adds exactly one entry, placed
                    // after any header it produced.
                    selectionCitiesList.add(city);
                }
            }
            // Global matches followed by the domestic rows in query order, or only the global
            // matches when the near-city query returned null.
            message.setResponseData(selectionCitiesList);
            domesticFlightCityManager.release();
            globalFlightManager.release();
        }
    }

}
