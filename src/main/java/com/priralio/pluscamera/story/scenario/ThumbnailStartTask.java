/*
 * Runnable that ScenarioThumbnailManager posts to its handler; it builds a ScenePreloadTask from
 * the manager's context and data source, stores it as the manager's task and executes it.
 */
package com.priralio.pluscamera.story.scenario;

import com.priralio.pluscamera.story.scenario.thumbnail.ScenePreloadTask;

class ThumbnailStartTask implements Runnable
{
    final ScenarioThumbnailManager manager;
    ThumbnailStartTask( ScenarioThumbnailManager manager ) {
        this.manager = manager;
    }
    public void run()
    {
        manager.task = new ScenePreloadTask( manager.context, manager.dataSource );
        manager.task.execute( new Void[0] );
    }
};
