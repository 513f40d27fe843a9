/*
 * Resolves topic configurations for callers and applies remote config responses to local stores.
 * initialize must succeed first, because it fetches the four required services and builds
 * topicStore. handleRemoteConfig splits the incoming variations into disabled and active ones and
 * hands the response to the resource manager. For topics that lack resources, it stores their
 * parameters and broadcasts CONFIG_FETCH_FINISHED. For topics that have resources, it broadcasts
 * TOPICS_READY_TO_PRELOAD_RESOURCE. Storage writes and broadcasts run on AsyncExecutor and finish
 * after the calling method returns.
 */
package com.lannotix.ads;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.vallara.autopilot.core.TopicStatusImpl;
import net.vallara.autopilot.core.resource.Resource;
import net.vallara.autopilot.core.serviceManager.service.topicConfigService.TopicConfig;

public class TopicConfigManager extends TopicServiceBase implements TopicObserver {

  public ResourceManager resourceManager;

  public ConfigStore topicRegistry;

  public ParamStore topicStatusStore;

  public ConfigProvider fetchStateTracker;

  /**
   * Filled by addTopics and preloaded by reload. Being a set, a topic added twice is preloaded
   * once.
   */
  public Set<String> autoPreloadTopics = new HashSet<>();

  public TopicStore topicStore;

  @Override
  public boolean initialize() {
    // Each service is checked in order, and the first missing one returns false. Later fields then
    // stay null and topicStore is not built.
    if ((resourceManager = getService(ResourceManager.class)) == null) {
      return false;
    }
    if ((topicRegistry = getService(ConfigStore.class)) == null) {
      return false;
    }
    if ((topicStatusStore = getService(ParamStore.class)) == null) {
      return false;
    }
    if ((fetchStateTracker = findService(ConfigProvider.class)) == null) {
      return false;
    }

    topicStore = new TopicStoreImpl(context, resourceManager,
        new TopicLocalStorage(context));


    return true;
  }

  /**
   * A topic counts as enabled only when it has a default case that is not disabled. An unknown
   * topic gives false.
   */
  public final boolean isTopicEnabled(String topicID) {
    TopicVariation topicVariation = topicStore.getDefaultCase(topicID);
    return (topicVariation != null) && !topicVariation.isDisabled();
  }

  /**
   * 通过topicList遍历删除topic，不去做判断
   *
   * @param topicList topic列表
   */
  @Override
  public void removeTopicsOrdered(List<String> topicList) {
    if (ListUtils.isEmpty(topicList)) {
      return;
    }

    // Stored parameters for these topics are rewritten with empty values, keeping their key and
    // tag. The local cases are then removed, and a registered TopicListener is told.
    List<Parameter> parameters = topicStatusStore.getParameters(topicList);
    List<Parameter> newParams = new ArrayList<>();
    for (Parameter parameter : parameters) {
      newParams.add(new Parameter(parameter.getKey(), "", parameter.getTag()));
    }
    topicStatusStore.saveParameters(newParams);
    topicStore.removeTopics(topicList);

    TopicListener listener = findService(TopicListener.class);
    if (listener != null) {
      listener.onTopicsRemoved(topicList);
    }
  }

  /**
   * 返回topicID对应的topicConfig
   *
   * @param topicID topic id
   * @return topicID存在返回topicConfig，topicID不存在返回null
   */
  @Override
  @Nullable
  public TopicConfig getTopicConfig(final String topicID) {
    return findTopicConfig(topicID, null);
  }

  /**
   * 执行autoPreloadTopics中各topic的预加载任务
   */
  @Override
  public void reload() {
    // Logs only; an empty set simply skips the loop.
    if (autoPreloadTopics.size() > 0) {
      LogcatLogger.debug("Autopilot-Preload",
          "autoPreloadResource autoPreloadTopics = " + autoPreloadTopics.toString());
    }
    for (final String topicID : autoPreloadTopics) {
      reloadTopic(topicID);
    }
  }

  /**
   * setPackage keeps the broadcast inside this app. EXTRA_RESULT is always true here, and a
   * failure is logged rather than thrown.
   */
  public final void notifyTopicsUpdated(@NonNull List<String> updatedTopics) {
    //通知topic有更新
    try {
      Intent intent = new Intent("net.vallara.autopilot.CONFIG_FETCH_FINISHED");
      intent.setPackage(context.getPackageName());
      intent.putExtra("EXTRA_UPDATE_TOPICS", updatedTopics.toArray(new String[]{}));
      intent.putExtra("EXTRA_RESULT", true);
      DebugChecker.sendBroadcast(context, intent);
    } catch (Exception e) {
      LogcatLogger.error("TopicConfigServiceImpl", "RemoteConfig.exception:" + e.getMessage());
    }
  }

  public final void notifyReadyToPreload(@NonNull List<String> updatedTopics) {
    // An empty list sends no broadcast.
    if (updatedTopics.size() == 0) {
      return;
    }

    try {
      Intent intent = new Intent("net.vallara.autopilot.TOPICS_READY_TO_PRELOAD_RESOURCE");
      intent.setPackage(context.getPackageName());
      intent.putExtra("EXTRA_UPDATE_TOPICS", updatedTopics.toArray(new String[]{}));
      DebugChecker.sendBroadcast(context, intent);
    } catch (Exception e) {
      LogcatLogger.error("TopicConfigServiceImpl", "notifyReadyToPreloadResource.exception:" + e.getMessage());
    }
  }

  /**
   * 在后台线程提交get_remote_config
   */
  public final void fetchRemoteConfig() {
    // Logs the get_remote_config event with the days since install on a background thread; nothing
    // is fetched in this method.
    AsyncExecutor.execute(new Runnable() {
      @Override
      public void run() {
        Autopilot.getInstance().logEvent(context, "get_remote_config", DeviceUtils.getDaysSinceInstall(context));
      }
    });
  }

  @Override
  public void reloadTopic(String topicID) {
    if (TextUtils.isEmpty(topicID)) {
      return;
    }

    // Uses getCase, not getDefaultCase as the other lookups do.
    final TopicVariation topic = topicStore.getCase(topicID);
    if (topic == null) {
      return;
    }

    final List<Resource> resources = new ArrayList<>();
    // Collects every resource of the topic's case into the list.
    ResourceDownloader.forEachResource(this.context, topic, new ResourceDownloader.ResourceCallback() {
      @Override
      public boolean onResource(@NonNull Resource resource) {
        resources.add(resource);
        return false;
      }
    });

    // With nothing to preload, the topic is neither updated nor announced.
    if (resources.isEmpty()) {
      return;
    }

    // Runs after the preload. needFetchConfig is computed from the resource state before
    // updateCase runs.
    PreloadManager.getInstance().preload(resources, topicID, new Runnable() {
      @Override
      public void run() {
        Topic rawTopic = topicRegistry.findByKey(topicID);
        if (rawTopic == null) {
          return;
        }

        //第一步判断是否需要拉配置请求
        //topic不为OBJECTS类型，且从资源管理器找不到资源
        boolean needFetchConfig = (rawTopic.getType() != TopicType.OBJECTS) && resourceManager.getResource(topicID, false) == null;

        //更新topicStore的属性
        topicStore.updateCase(topic, true);

        // notifyTopicsChanged needs each listed id mapped to its variation, so a one-entry map is
        // built.
        Map<String, TopicVariation> topicMap = new ArrayMap<>(1);
        topicMap.put(topicID, topic);
        //通知topic有更新
        notifyTopicsChanged(Collections.singletonList(topicID), topicMap);

        if (needFetchConfig) {
          fetchRemoteConfig();
        }
      }
    });
  }

  @Override
  public void removeTopics(Collection<? extends String> topicList) {
    // Only removes the topics from the auto-preload set; stored parameters and cases stay, unlike
    // removeTopicsOrdered.
    autoPreloadTopics.removeAll(topicList);
  }

  @NonNull
  @Override
  public TopicStatusImpl getTopicStatus(String topicID) {
    // With no status store, for example before initialize, both flags are false.
    if (topicStatusStore == null) {
      return new TopicStatusImpl(false, false);
    }
    // Example: a topic with a stored record whose default case is disabled gives found true and
    // enabled false.
    boolean isFoundInTopicRegistry = topicStatusStore.find(topicID) != null;
    boolean isTopicEnable = isTopicEnabled(topicID);
    return new TopicStatusImpl(isFoundInTopicRegistry, isTopicEnable);
  }

  @NonNull
  @Override
  public String getTopicKey(String topicID) {
    return topicRegistry.getStringValue(topicID);
  }

  @Override
  public void addTopics(Collection<? extends String> topicList) {
    autoPreloadTopics.addAll(topicList);
  }

  @Override
  public void addTopic(String topicID) {
    TopicVariation topic = topicStore.getDefaultCase(topicID);
    // Only a default case that is enabled and COMPLETE is updated, with false where reloadTopic
    // passes true, and then refreshed in PreloadManager. Any other case does nothing.
    if (topic != null && !topic.isDisabled() && topic.getState() == TopicState.COMPLETE) {
      topicStore.updateCase(topic, false);
      PreloadManager.getInstance().refresh(topicID);
    }
  }

  @NonNull
  @Override
  public List<Resource> getResources(List<String> resourceIDs) {
    return topicStore.getResources(resourceIDs);
  }


  @Override
  @Nullable
  public TopicConfig findTopicConfig(String topicID, String variation) {
    // Guards against a call before a successful initialize.
    if (topicRegistry == null || topicStatusStore == null) {
      return null;
    }

    //topic拿不到说明拉取配置的时候这个topic就是不存在
    Topic topic = topicRegistry.findByKey(topicID);
    if (topic == null) {
      AutopilotLogger.logError(context, "getVariation error: topic '" + topicID + "' is not found.");
      return null;
    }

    //第一个以topicID为key就是拿默认值的
    final TopicVariation topicVariation = topicStore.getDefaultCase((topicID));
    if (topicVariation == null) {
      AutopilotLogger.logMissing(context, "getVariation error: default case of topic '" + topicID + "' not found.");
      return null;
    }

    // A missing fetch only logs a warning; the config is still built from local data.
    boolean notFetchedYet = fetchStateTracker.getFetchState().isNotFetched(topic.getType() == TopicType.OBJECTS);
    if (notFetchedYet) {
      LogcatLogger.warn("Autopilot-Warning", "Topic: " + topicID + " gets variation before the SDK successfully fetched the remote config.");

    }

    final TopicConfig config = new TopicConfig(topicVariation, topic);
    // variation may be null, as it is when called from getTopicConfig.
    config.setVariation(variation);

    // Non-persistent types record each read in the background. Persistent types are recorded when
    // remote config arrives, in notifyTopicsChanged and notifyTopicVariations.
    if (!topic.getType().isPersistent()) {
      AsyncExecutor.execute(new Runnable() {
        @Override
        public void run() {
          config.updateRecord(context, topicStatusStore);
        }
      });
    }

    return config;
  }

  @Override
  public void handleRemoteConfig(final ConfigResponse response) {
    // Keeps which topic each case id belongs to.
    new SensitivityTopicStore(context).applyConfig(response);
    List<TopicVariation> groups = response.getTopicVariations();
    // With no variations, only the resource manager sees the response and no broadcast is sent.
    if (ListUtils.isEmpty(groups)) {
      resourceManager.applyResponse(response);
      return;
    }

    List<TopicVariation> activeTopics = new ArrayList<>();
    List<TopicVariation> processedTopics = new ArrayList<>();
    List<String> needRequestResourceConfig = new ArrayList<>();

    Map<String, TopicVariation> topicMap = new HashMap<>();

    // Disabled variations only go to processedTopics. Active ones are indexed by topic id, so a
    // later variation with the same id replaces the earlier one in topicMap.
    for (TopicVariation variation : groups) {
      if (variation.isDisabled()) {
        processedTopics.add(variation);
      } else {
        activeTopics.add(variation);
        topicMap.put(variation.getTopicId(), variation);

        Topic topic = topicRegistry.findByKey(variation.getTopicId());
        if (topic != null && topic.getType() != TopicType.OBJECTS) {
          // Checked before applyResponse, so the check reflects resources that existed before this
          // response arrived.
          if (resourceManager.getResource(variation.getTopicId(), false) == null) {
            needRequestResourceConfig.add(variation.getTopicId());
          }
        }
      }
    }

    //活跃状态的更新资源配置正式进入到Resource资源配置里面
    resourceManager.applyResponse(response);

    if (activeTopics.size() > 0) {
      List<String> topicsNeedUpdated = new ArrayList<>();
      List<String> topicsReadyToPreload = new ArrayList<>();
      boolean needFetchConfig = false;

      for (TopicVariation entry : activeTopics) {
        // Checked after applyResponse. Example: a non-OBJECTS topic with no resource before or
        // after goes to topicsNeedUpdated and sets needFetchConfig. A topic that does have a
        // resource goes to topicsReadyToPreload.
        Resource resource = resourceManager.getResourceWithState(entry.getTopicId(), TopicState.NOT_COMPLETE);
        if (resource == null) {//这个Topic对应的资源是没有的
          topicsNeedUpdated.add(entry.getTopicId());
          if (needRequestResourceConfig.contains(entry.getTopicId())) {
            needFetchConfig = true;
          }
        } else {//这个topic使用的资源已经存在了，只刷新属性值即可
          topicsReadyToPreload.add(entry.getTopicId());
        }
      }

      // Runs even when topicsNeedUpdated is empty, which then broadcasts an empty update list.
      notifyTopicsChanged(topicsNeedUpdated, topicMap);//只有资源不存在的需要走这里
      notifyReadyToPreload(topicsReadyToPreload);

      if (needFetchConfig) {//资源不存在且本地找不到资源的非OBJECTS类型topic需要拉取配置
        fetchRemoteConfig();
      }
    }

    // Disabled variations are only written to storage; no broadcast follows.
    if (processedTopics.size() > 0) {//无效状态直接刷新属性配置
      notifyTopicVariations(processedTopics);
    }
  }

  public final void notifyTopicsChanged(final List<String> topics, final Map<String, TopicVariation> topicsMap) {
    AsyncExecutor.execute(new Runnable() {
      @Override
      public void run() {

        //将属性配置参数持久化存储
        for (String topic : topics) {
          Topic rawTopic = topicRegistry.findByKey(topic);
          TopicVariation download = topicsMap.get(topic);

          // Every id in topics must have an entry in topicsMap. Only a non-empty variation of a
          // persistent type is stored, but the broadcast lists every given topic.
          if (!TextUtils.isEmpty(download.getVariation())) {
            if (rawTopic != null && rawTopic.getType().isPersistent()) {
              new TopicConfig(download, rawTopic).updateRecord(context, topicStatusStore);
            }
          }
        }

        notifyTopicsUpdated(topics);
      }
    });
  }

  /**
   * Stores each persistent variation without checking its variation string, and sends no broadcast
   * afterwards.
   */
  public final void notifyTopicVariations(final List<TopicVariation> topics) {

    AsyncExecutor.execute(new Runnable() {
      @Override
      public void run() {
        for (TopicVariation topic : topics) {
          Topic rawTopic = topicRegistry.findByKey(topic.getTopicId());

          if (rawTopic != null && rawTopic.getType().isPersistent()) {
            new TopicConfig(topic, rawTopic).updateRecord(context, topicStatusStore);
          }
        }
      }
    });
  }
}
